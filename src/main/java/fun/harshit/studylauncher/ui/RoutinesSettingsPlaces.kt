/*
 * Lists saved places and flags those whose names appear in store.placesInside. Once location
 * permission is held, it lets the user save the current position under a typed name. The caller
 * owns the name and the result message as MutableState, so both survive recomposition. Each save
 * increments tick so that readers of the counter recompose. Each row's trailing controls come from
 * LauncherSettingsKtRoutinesSettings3111, which receives the same store, list, snack and tick.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.Place
import `fun`.harshit.studylauncher.Routines
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun RoutinesSettingsPlaces(
    places: List<Place>,
    ctx: Context,
    locAsk: ActivityResultLauncher<String>,
    store: Store,
    snack: DsSnack,
    tick: MutableIntState,
    placeName: MutableState<String>,
    placeMsg: MutableState<String>,
) {
    // An empty list only adds this hint. The permission or save controls below still render.
    if (places.isEmpty()) {
        SettingsNote("Save where you are right now as a place, then use it in routines (arrive / leave).")
    }
    for (p in places) {
        // Keying by name keeps each row's composition state with its place when places are removed
        // or reordered.
        key(p.name) {
            DsListRow(
                title = p.name,
                subtitle = if (p.name in store.placesInside) "You're here" else null,
                leading = { Text("📍") },
                trailing = {
                    LauncherSettingsKtRoutinesSettings3111(p, store, places, snack, tick)
                },
            )
        }
    }
    // Without permission, only the request button shows. The name field and save button appear
    // once hasLocation returns true on a later recomposition.
    if (!Routines.hasLocation(ctx)) {
        DsButton("Allow location", { locAsk.launch(android.Manifest.permission.ACCESS_FINE_LOCATION) }, modifier = Modifier.padding(top = Ds.space.S), style = DsButtonStyle.Tonal)
    } else {
        DsField(
            value = placeName.value,
            onValueChange = { placeName.value = it },
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.S),
            label = "Name (Home, Gym, Library…)",
            singleLine = true,
        )
        DsButton("Save my current location", {
            // The returned string is both the status text and the success signal. Any result
            // without "Saved" in it leaves the typed name in place for another try.
            placeMsg.value = Routines.saveHere(ctx, placeName.value)
            // Clear the name once the place was saved
            if ("Saved" in placeMsg.value) placeName.value = ""
            tick.intValue++
        }, modifier = Modifier.padding(top = Ds.space.S))
        // The message stays until the next save replaces it, and it is drawn in the warn colour
        // even after a success.
        if (placeMsg.value.isNotEmpty()) SettingsNote(placeMsg.value, color = warn)
        SettingsNote("For arrive/leave to work with the screen off, set this app's location to 'Allow all the time' in App info → Permissions → Location.")
        // This opens this app's details page, where location can be set to always allowed. The
        // intent is built the same way as the overlay request.
        DsButton("Open app permissions", {
            ctx.startActivity(
                android.content.Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.parse("package:${ctx.packageName}"),
                ).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }, modifier = Modifier.padding(top = Ds.space.S), style = DsButtonStyle.Tonal)
    }
    // Shown in every permission state, below the controls.
    SettingsNote("Place detection uses the phone's last known location, checked every 15 minutes and whenever you switch apps. It is approximate (a few hundred metres) and never leaves your phone. Wi-Fi name triggers also need location allowed, because Android hides Wi-Fi names otherwise.")
}
