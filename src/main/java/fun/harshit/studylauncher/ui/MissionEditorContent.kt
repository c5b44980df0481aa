/*
 * Renders the scrollable mission editor form, reading and writing MutableState holders passed in
 * by the caller, so every edit lands in state the caller owns rather than in this class. The
 * selected kind decides which controls appear: the daily problem stepper is hidden for "project",
 * and the app button shows only for it. The two lock switches and the release-code button read and
 * change the Store directly, while the deadline and app buttons only raise flags. The date picker
 * is shown here when its flag is set, and ending a mission is handed to askEnd.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsDatePicker
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import java.time.LocalDate
import z.z_2

/** Body of the mission editor: goal fields, daily targets, lock switches and the release code button. */
private class MissionEditorContent(
    private val apps: List<AppInfo>,
    private val store: Store,
    private val askEnd: () -> Unit,
    private val name: MutableState<String>,
    private val kind: MutableState<String>,
    private val deadline: MutableState<String>,
    private val pickDeadline: MutableState<Boolean>,
    private val problems: MutableIntState,
    private val focusMin: MutableIntState,
    private val appPkg: MutableState<String>,
    private val pick: MutableState<Boolean>,
    private val newKey: MutableState<String>,
) : @Composable z_2.() -> Unit {
    @Composable
    override fun invoke(scope: z_2) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
            horizontalAlignment = Alignment.Start,
        ) {
            val nameText by name
            DsField(
                value = nameText,
                onValueChange = { name.value = it.take(40) },
                modifier = Modifier.fillMaxWidth(),
                label = "What are you preparing for?",
                singleLine = true,
            )

            DsChipFlow {
                // Each pair maps the stored kind key to its chip label; a chip is selected when
                // kind equals its key, so a kind outside this list leaves no chip selected.
                for ((key, label) in listOf(
                    "dsa" to "DSA",
                    "book" to "Book",
                    "cg" to "Competitive programming",
                    "custom" to "Custom goals",
                    "project" to "Build a project",
                )) {
                    chip2(label = label, selected = kind.value == key, onClick = { kind.value = key })
                }
            }

            val deadlineText by deadline
            // Blank covers both empty and whitespace-only text, and either shows the optional
            // prompt.
            val deadlineLabel =
                if (deadlineText.isBlank()) {
                    "Set a deadline (optional)"
                } else {
                    "Deadline: $deadlineText"
                }
            DsButton(
                text = deadlineLabel,
                onClick = { pickDeadline.value = true },
                modifier = Modifier.fillMaxWidth(),
                style = DsButtonStyle.Tonal,
            )

            if (pickDeadline.value) {
                // The deadline is stored through LocalDate.toString, so parsing it back works;
                // blank or malformed text fails, and the picker opens on the fallback date 14 days
                // from today.
                val pickedDate: Result<LocalDate> = runCatching { LocalDate.parse(deadlineText) }
                val fallback: LocalDate = LocalDate.now().plusDays(14)
                // The picker is composed only while pickDeadline is true, and onDismiss clears
                // that flag.
                DsDatePicker(
                    onDismiss = { pickDeadline.value = false },
                    onSelect = { deadline.value = it.toString() },
                    selected = if (pickedDate.isFailure) fallback else pickedDate.getOrThrow(),
                )
            }
            val problemCount: Int by problems
            // Choosing "project" only hides this stepper; the value in problems is kept, not
            // reset.
            if (kind.value != "project") {
                DsStepper(
                    label = "Problems every day",
                    value = problemCount,
                    onValueChange = { val v: Int = it.coerceIn(0, 20); problems.intValue = v },
                    range = IntRange(0, 20),
                )
            }
            // The value moves in 15-minute steps and is clamped to 0..480, which is up to 8 hours.
            DsStepper(
                label = "Focused study every day",
                value = focusMin.intValue,
                onValueChange = { focusMin.intValue = it.coerceIn(0, 480) },
                suffix = " min",
                range = IntRange(0, 480),
                step = 15,
            )

            if (kind.value == "project") {
                val appPkgText: String by appPkg
                val appLabel =
                    if (appPkgText.isBlank()) {
                        "The app you build it in (optional)"
                    } else {
                        // The package is matched against the listed apps; if none matches, the raw
                        // package string is shown instead of a label.
                        val appLabelLookup: AppInfo? = apps.firstOrNull { app -> app.pkg == appPkg.value }
                        val chosen: String = appLabelLookup?.label ?: appPkg.value
                        "App: $chosen"
                    }
                DsButton(
                    text = appLabel,
                    onClick = { pick.value = true },
                    modifier = Modifier.fillMaxWidth(),
                    style = DsButtonStyle.Tonal,
                )
            }

            DsSwitchRow(
                label = "Lock distractions until done",
                checked = store.missionLock,
                onCheckedChange = { store.changeMissionLock(it) },
                description = "Your distracting apps stay locked until today's goals are met.",
            )

            DsSwitchRow(
                label = "Hard lock",
                checked = store.hardLock,
                onCheckedChange = { locked ->
                    store.changeHardLock(locked)
                    if (locked && store.hardKeyHash == null) newKey.value = store.newHardKey()
                },
                description =
                    "While locked, nothing on the phone can lift it. Only a release " +
                        "command from your server can.",
            )

            val keyLabel =
                when {
                    // Blocked is checked first, so it wins even when no key exists; the same
                    // condition disables the button below.
                    store.hardBlocked() -> "Release code can't change while locked"
                    store.hardKeyHash == null -> "Make a release code"
                    else -> "Make a new 4-digit release code (the old one stops working)"
                }
            DsButton(
                text = keyLabel,
                onClick = { newKey.value = store.newHardKey() },
                modifier = Modifier.fillMaxWidth(),
                style = DsButtonStyle.Tonal,
                enabled = !store.hardBlocked(),
            )

            // The button shows only while activeMission() returns a mission, and it asks through
            // askEnd instead of ending the mission here.
            if (store.activeMission() != null) {
                DsButton(
                    text = "End mission",
                    onClick = { askEnd() },
                    modifier = Modifier.fillMaxWidth(),
                    style = DsButtonStyle.Danger,
                )
            }
        }
    }
}
