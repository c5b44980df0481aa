/*
 * Shows a settings panel with two sections: last night's sleep estimate with buttons to answer it,
 * and a switch for saving location. The sleep record comes from SleepJob.load() and is loaded
 * again whenever the tick counter changes, so each action that changes stored data bumps tick
 * afterwards. The places switch keeps a local state and PlacesJob.enabled equal, and turning it on
 * waits for the fine-location permission result.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.PlacesJob
import `fun`.harshit.studylauncher.SleepEvents
import `fun`.harshit.studylauncher.SleepJob
import `fun`.harshit.studylauncher.SleepRecord
import `fun`.harshit.studylauncher.Usage
import java.time.ZoneId

@Composable
fun SleepPlacesSettings() {
    val ctx = LocalContext.current
    // Bumped after every change so the sleep record is loaded again.
    var tick by remember { mutableIntStateOf(0) }
    // Read from PlacesJob.enabled only once, because remember has no key. Every write after that
    // sets both values together.
    var places by remember { mutableStateOf(PlacesJob.enabled) }
    // Keyed on tick, so the record is read only on the first composition and after each tick
    // change, not on every recomposition.
    val rec: SleepRecord? = remember(tick) { SleepJob.load() }
    val ask = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        places = granted
        // A denial writes false to both values, so the switch stays off. The tick bump also
        // reloads the sleep record.
        PlacesJob.enabled = granted
        tick++
    }
    Panel {
        SettingsSubhead("Last night")
        // Usage access is checked first. Without it only the prompt is shown, even if a stored
        // record exists.
        if (!Usage.hasAccess(ctx)) {
            SettingsNote(
                "Needs usage access to see when the phone was untouched.",
                color = warn
            )
            DsButton(
                "Allow usage access",
                {
                    ctx.startActivity(
                        Intent("android.settings.USAGE_ACCESS_SETTINGS")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                },
                Modifier.padding(top = Ds.space.s),
                DsButtonStyle.Tonal
            )
        } else if (rec == null) {
            SettingsNote("No estimate yet. One is made each morning after 6:00 from when the phone was not used.")
        } else {
            // The original event is shown for every status, including "corrected".
            val event = rec.original
            SettingsNote(
                SleepEvents.text(event, ZoneId.systemDefault()) +
                    "  (${event.confidence} confidence)"
            )
            event.evidence.forEach { SettingsNote(it) }
            // Any status not listed here, "estimated" included, shows the waiting text.
            SettingsNote(
                when (rec.status) {
                    "confirmed" -> "You confirmed this."
                    "corrected" -> "Corrected by you."
                    "rejected" -> "You said this was not right."
                    else -> "Waiting for your answer. The original estimate is always kept."
                }
            )
            // The answer buttons appear only for exactly "estimated". Any other unlisted status
            // gets the waiting text but no buttons.
            if (rec.status == "estimated") {
                SettingsButtonRow {
                    DsButton("Yes, that's right", {
                        // Bumping tick reloads the record, so the status text changes and the
                        // buttons go away once the new status is stored.
                        SleepJob.answer(ctx, "confirm")
                        tick++
                    })
                    DsButton("Not right", {
                        SleepJob.answer(ctx, "reject")
                        tick++
                    }, style = DsButtonStyle.Tonal)
                }
            }
        }

        SettingsSubhead("Places")
        SettingsSwitchRow(
            title = "Save my location",
            checked = places,
            onCheckedChange = { wanted ->
                if (!wanted) {
                    // Turning off needs no permission and applies at once. Turning on changes
                    // nothing here and leaves the result to the permission callback.
                    places = false
                    PlacesJob.enabled = false
                } else {
                    ask.launch("android.permission.ACCESS_FINE_LOCATION")
                }
            },
            info = "Saves your latitude and longitude to your own server about every 15 minutes, and notes visits of 20 minutes or more. Your saved places (home, gym, work) label the visits."
        )
        // Shown only while saving is on, as is the button below.
        if (places) {
            SettingsNote(
                "For visits to be noticed while the screen is off, set the location permission to \"Allow all the time\" in the app's settings."
            )
        }
        if (places) {
            DsButton(
                "Open location permission",
                {
                    // The "package:" URI opens this app's own details page. FLAG_ACTIVITY_NEW_TASK
                    // lets startActivity work even when the context is not an Activity.
                    ctx.startActivity(
                        Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + ctx.packageName)
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                },
                Modifier.padding(top = Ds.space.s),
                DsButtonStyle.Tonal
            )
        }
    }
}
