package `fun`.harshit.studylauncher.ui

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

@Composable
private fun AppPicker(
    apps: List<AppInfo>,
    selected: Set<String>,
    onToggle: (String) -> Unit,
) {
    Column {
        // Height is capped at 420dp; longer lists scroll inside this box instead of growing the
        // page.
        LazyColumn(
            modifier = Modifier.heightIn(max = 420.dp),
        ) {
            // Package names are the row keys, so a row keeps its identity and animation when the
            // list reorders; a duplicate package would break the list, since lazy keys must be
            // unique.
            items(apps, key = { it.pkg }) { app ->
                DsListRow(
                    label = app.label,
                    modifier = Modifier.animateItem(),
                    leading = {
                        Image(app.icon, contentDescription = null, modifier = Modifier.size(Ds.size.chip))
                    },
                    trailing = {
                        if (selected.contains(app.pkg)) {
                            DsIcon(DsIcons.Check, "Selected", tint = violet)
                        } else {
                            // An empty slot the size of the check icon keeps the trailing width
                            // fixed, so labels don't shift when an app is toggled.
                            Spacer(Modifier.size(Ds.size.iconVector))
                        }
                    },
                    onClick = { onToggle(app.pkg) },
                )
            }
        }
    }
}

@Composable
private fun DefaultHomeBody(ctx: Context, roleLauncher: ActivityResultLauncher<Intent>) {
    // Asks the system to make this app the home app, falling back to the home settings screen.
    fun makeDefault(context: Context, launcher: ActivityResultLauncher<Intent>) {
        // RoleManager only exists from Android 10 (Q); older devices go straight to the home
        // settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.getSystemService(RoleManager::class.java)
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                // Sent through the launcher so the caller gets the role request's result.
                // Returning here skips the settings fallback.
                launcher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME))
                return
            }
        }
        // NEW_TASK is needed because ctx may not be an Activity, and starting an activity from a
        // non-Activity context requires it.
        context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    Column {
        Text(
            "Keel replaces your launcher only if you choose it. To go back to your old one, open Settings → Apps → Default apps → Home app.",
            color = textLo,
            style = Ds.type.body,
        )
        // Keyed on ctx and roleLauncher so the click lambda is rebuilt only when either one
        // changes.
        val onClick = remember(ctx, roleLauncher) { { makeDefault(ctx, roleLauncher) } }
        DsButton("Set as default home app",
            modifier = Modifier.padding(top = Ds.space.s),
            onClick = onClick)
    }
}

@Composable
private fun FocusModeBody(store: Store, picker: (String) -> Unit) {
    Column {
        val focusEnabled = store.focusEnabled
        val onFocusEnabled = remember(store) { { enabled: Boolean -> store.changeFocusEnabled(enabled) } }
        SwitchRow(
            "Lock distracting apps until I've studied",
            "They stay in the list, greyed out, until your target is met.",
            focusEnabled,
            onCheckedChange = onFocusEnabled,
        )
        val targetCount = store.targetCount
        val onTarget = remember(store) { { target: Int -> store.setTarget(target) } }
        Stepper("Problems to solve each day", targetCount, onChange = onTarget)
        val stakes = store.stakes
        val onStakes = remember(store) { { enabled: Boolean -> store.changeStakes(enabled) } }
        SwitchRow(
            "Stakes",
            "Each unlock-anyway pass you use raises tomorrow's target by 1 (up to +3).",
            stakes,
            onCheckedChange = onStakes,
        )
        val requireDaily = store.requireDaily
        val onRequireDaily = remember(store) { { enabled: Boolean -> store.changeRequireDaily(enabled) } }
        SwitchRow("Also require today's daily challenge", null, requireDaily, onCheckedChange = onRequireDaily)
        val focusStartHour = store.focusStartHour
        // The end hour is read from store when the callback runs, not captured here, so the
        // remembered lambda never writes back a stale end hour.
        val onStart = remember(store) { { hour: Int -> store.setFocusHours(hour, store.focusEndHour) } }
        val startSpec = StepperSpec("Focus starts at", focusStartHour, onStart, ":00")
        val focusEndHour = store.focusEndHour
        // The start hour is read at call time for the same reason.
        val onEnd = remember(store) { { hour: Int -> store.setFocusHours(store.focusStartHour, hour) } }
        StepperPair(
            startSpec,
            StepperSpec("Focus ends at", focusEndHour, onEnd, ":00"),
        )
        val distracting = store.distracting
        val chooseDistractingLabel = "Choose distracting apps (${distracting.size})"
        val onChoose = remember(picker) { { picker("distracting") } }
        DsButton(
            chooseDistractingLabel,
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
            style = DsButtonStyle.Tonal,
            onClick = onChoose,
        )
        // More than 3 passes in the last 7 days shows the count in the warning colour.
        Note(
            "Unlock-anyway passes used in the last 7 days: ${store.overridesThisWeek()}",
            color = if (store.overridesThisWeek() > 3) warn else textLo,
        )
    }
}
