/*
 * Builds the weather and calendar part of a settings column: a city field, a "Set city" button
 * with its result message, and a calendar toggle. Typing writes straight into the caller's city
 * state. The button reads that state when it runs and writes whatever Graph.ambient.setCity
 * returns into weatherMsg. The toggle changes store.agendaOn through Store.changeAgenda only when
 * switching off or when both calendar permissions are already held. Otherwise it only launches
 * calendarAsk, and whoever registered that launcher handles the result.
 */
package `fun`.harshit.studylauncher.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Settings content for the city field, the "Set city" row with its weather message, and the
 * calendar toggle. The city and message states belong to the caller.
 */
@Composable
internal fun ColumnScope.WeatherPanel(
    store: Store,
    ctx: Context,
    calendarAsk: ActivityResultLauncher<Array<String>>,
    city: MutableState<String>,
    scope: CoroutineScope,
    weatherMsg: MutableState<String>,
) {
    // Remembered with no keys, so DsField gets the same lambda instance on every recomposition.
    val onCityChange = remember { { value: String -> onCityChange(city, value) } }
    DsField(city.value, onCityChange, Modifier.fillMaxWidth(), "City (empty = no weather)", singleLine = true)

    // Row with the "Set city" button and the weather message
    Row(
        Modifier.padding(top = Ds.space.s),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Rebuilt only when scope or ctx changes; city is read when the click runs, so the text in
        // the field at that moment is what gets sent.
        val onSetCity = remember(scope, ctx) { { fetchWeather(scope, ctx, city, weatherMsg) } }
        DsButton("Set city", onSetCity)
        // Before the first fetch the message is empty, so the button stands alone in the row.
        if (weatherMsg.value.isNotEmpty()) {
            Text(weatherMsg.value, Modifier.weight(1f), color = textLo, style = Ds.type.secondary)
        }
    }

    val onToggle = remember(store, ctx, calendarAsk) { { on: Boolean -> onCalendarToggle(store, ctx, calendarAsk, on) } }
    Toggle(
        "Calendar access",
        "Shows your next event under the clock, and lets the agent read your calendar and add events (\"what's on tomorrow\", \"add dentist Friday 5pm\"). Works with Google Calendar through the phone, no sign-in.",
        store.agendaOn,
        onToggle,
    )
}

private fun onCityChange(city: MutableState<String>, value: String) {
    city.value = value
}

private fun fetchWeather(
    scope: CoroutineScope,
    ctx: Context,
    city: MutableState<String>,
    weatherMsg: MutableState<String>,
) {
    // Runs on the caller's scope, so cancelling that scope stops it. The returned string replaces
    // the message, including when it is an empty string, which hides the text again.
    scope.launch { weatherMsg.value = Graph.ambient.setCity(city.value) }
}

// Turning on needs both calendar permissions; missing ones are requested instead
private fun onCalendarToggle(
    store: Store,
    ctx: Context,
    calendarAsk: ActivityResultLauncher<Array<String>>,
    granted: Boolean,
) {
    // Here granted is the switch position the user asked for, not a permission result; switching
    // off never checks or requests permissions.
    if (!granted) {
        store.changeAgenda(false)
    } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) ==
        PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR) ==
        PackageManager.PERMISSION_GRANTED
    ) {
        store.changeAgenda(true)
    } else {
        // The agenda setting is left unchanged here. For example, with READ_CALENDAR held but
        // WRITE_CALENDAR not, both are requested again together.
        calendarAsk.launch(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
    }
}
