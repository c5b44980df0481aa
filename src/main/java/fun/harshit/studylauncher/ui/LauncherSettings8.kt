package `fun`.harshit.studylauncher.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.core.content.ContextCompat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Settings content for the city field, the "Set city" row with its weather message, and the
 * calendar toggle. It holds the states it reads and writes.
 */
internal class LauncherSettings8(
    private val store: Store,
    private val ctx: Context,
    private val calendarAsk: ActivityResultLauncher<Array<String>>,
    private val city: MutableState<String>,
    private val scope: CoroutineScope,
    private val weatherMsg: MutableState<String>,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Untyped entry point: casts the arguments and forwards them to the typed overload. An
     * argument of the wrong type throws ClassCastException.
     */
    override fun invoke(columnScope: Any?, composer: Any?, changed: Any?): Any {
        invoke(columnScope as ColumnScope, composer as Composer, (changed as Number).toInt())
        return Unit
    }

    fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        // Bit 16 set with bit 1 clear means the caller reports nothing changed. If the composer
        // also allows skipping, the body is skipped and the previous output is kept.
        if ((changed and 17) == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }

        val cityText = city.value
        composer.startReplaceableGroup(1131734144)
        val cityState = city
        // Remembered with no keys, so the callback keeps the first city state it captured, even if
        // a different state object is passed later.
        var onCityChangeValue = composer.rememberedValue()
        if (onCityChangeValue == Composer.Empty) {
            onCityChangeValue = { value: String -> onCityChange(cityState, value) }
            composer.updateRememberedValue(onCityChangeValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onCityChangeCallback = onCityChangeValue as Function1<String, Unit>
        composer.endReplaceableGroup()
        DsField(
            cityText, onCityChangeCallback, Modifier.fillMaxWidth(1f), "City (empty = no weather)",
            null, null, null, null, true, 0, 0, null, null, null, false, false, false, null, false, false, false,
            null, composer, 100666800, 0, 0, 4194032,
        )

        // Row with the "Set city" button and the weather message
        val verticalAlignment = Alignment.CenterVertically
        val horizontalArrangement = Arrangement.spacedBy(Ds.space.m)
        val rowModifier = Modifier.padding(top = Ds.space.s)
        val scopeValue = scope
        val context = ctx
        val cityValue = city
        val weatherMsgState = weatherMsg
        val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, 48)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = composer.materializeModifier(rowModifier)
        val factory = ComposeUiNode.Constructor
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is applied only when the node is first inserted or when it differs from the
        // remembered hash. This saves redundant node updates.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)

        composer.startReplaceableGroup(1836304203)
        // Only scope and context are keys here. city and weatherMsg are read through the state
        // objects captured when the lambda was built.
        val fetchInvalid = composer.changedInstance(scopeValue) or composer.changedInstance(context)
        var onSetCityValue = composer.rememberedValue()
        if (fetchInvalid || onSetCityValue == Composer.Empty) {
            onSetCityValue = { fetchWeather(scopeValue, context, cityValue, weatherMsgState) }
            composer.updateRememberedValue(onSetCityValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onSetCity = onSetCityValue as Function0<Unit>
        composer.endReplaceableGroup()
        DsButton("Set city", onSetCity, null, null, null, false, null, null, composer, 6, 252)
        composer.startReplaceableGroup(1836307530)
        // When the message is empty the Text is left out and the button stands alone. Otherwise
        // the message takes the rest of the row width.
        if (weatherMsgState.value.length > 0) {
            val message = weatherMsgState.value
            val secondary = Ds.type.secondary
            val textColor = textLo
            Text(
                message, with(RowScopeInstance) { Modifier.weight(1f, true) }, textColor, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, secondary, composer, 0, 0, 65528,
            )
        }
        composer.endReplaceableGroup()
        // Closes the row node opened by startReusableNode. The start and end calls must stay
        // paired.
        composer.endNode()

        val agendaOn = store.agendaOn
        composer.startReplaceableGroup(1131759806)
        // The toggle callback is rebuilt whenever the store, ctx or calendarAsk instance changes.
        val toggleInvalid = composer.changedInstance(store) or composer.changedInstance(ctx) or
            composer.changedInstance(calendarAsk)
        val storeValue = store
        val contextValue = ctx
        val launcher = calendarAsk
        var onToggleValue = composer.rememberedValue()
        if (toggleInvalid || onToggleValue == Composer.Empty) {
            onToggleValue = { granted: Boolean -> onCalendarToggle(storeValue, contextValue, launcher, granted) }
            composer.updateRememberedValue(onToggleValue)
        }
        @Suppress("UNCHECKED_CAST")
        val onToggle = onToggleValue as Function1<Boolean, Unit>
        composer.endReplaceableGroup()
        Toggle(
            "Calendar access",
            "Shows your next event under the clock, and lets the agent read your calendar and add events (\"what's on tomorrow\", \"add dentist Friday 5pm\"). Works with Google Calendar through the phone, no sign-in.",
            agendaOn,
            onToggle,
            composer,
            54,
            0,
        )
    }

    companion object {
        @JvmStatic
        private fun onCityChange(city: MutableState<String>, value: String) {
            city.value = value
        }

        @JvmStatic
        private fun fetchWeather(
            scope: CoroutineScope,
            ctx: Context,
            city: MutableState<String>,
            weatherMsg: MutableState<String>,
        ) {
            // Returns at once. The work runs on scope, so it is cancelled together with that
            // scope.
            scope.launch(block = fetchWeatherBlock(ctx, city, weatherMsg))
        }

        // Turning on needs both calendar permissions; missing ones are requested instead
        @JvmStatic
        private fun onCalendarToggle(
            store: Store,
            ctx: Context,
            calendarAsk: ActivityResultLauncher<Array<String>>,
            granted: Boolean,
        ) {
            // Switching off never needs a permission check.
            if (!granted) {
                store.changeAgenda(false)
            } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_CALENDAR) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Both permissions are already granted, so the agenda is enabled at once.
                store.changeAgenda(true)
            } else {
                // At least one permission is missing, so both are requested. The agenda setting is
                // not changed here.
                calendarAsk.launch(
                    arrayOf(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR,
                    ),
                )
            }
        }
    }
}
