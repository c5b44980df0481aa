/*
 * Draws the "Or start from" row with one chip per preset name in RULE_PRESETS. A tap builds that
 * preset's RuleSet with presetRules and passes it, with the builder's entry and exit lists, their
 * all-flags, side, stop and target, to loadRuleSet. It then may rename the strategy and posts a
 * status message in msg. All of the state is owned by the caller and only passed through here.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsRowLabel

private class RuleBuilderPresetChips(
    private val entry: SnapshotStateList<Rule>,
    private val exit: SnapshotStateList<Rule>,
    private val entryAll: MutableState<Boolean>,
    private val exitAll: MutableState<Boolean>,
    private val side: MutableState<String>,
    private val stop: MutableState<String>,
    private val target: MutableState<String>,
    private val name: MutableState<String>,
    private val msg: MutableState<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        DsRowLabel("Or start from")
        for (preset in RULE_PRESETS) {
            val onClick = remember(preset) {
                {
                    // Loads the preset first, so the message below describes rules that are
                    // already in place.
                    load(entry, exit, entryAll, exitAll, side, stop, target, presetRules(preset))
                    // Only replace an empty or default strategy name
                    if (name.value.isBlank() || name.value == "My strategy") {
                        name.value = preset
                    }
                    // The preset name is wrapped in typographic double quotes.
                    msg.value = "Loaded \u201c$preset\u201d. Tap any part to change it."
                }
            }
            DsChip(preset, false, onClick)
        }
    }
}

/** Loads a preset into the builder's state. */
private fun load(
    entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>, entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>, rs: RuleSet,
) = loadRuleSet(entry, exit, entryAll, exitAll, side, stop, target, rs)

/** The preset chips of the sentence panel. */
@Composable
internal fun RowScope.RuleBuilderChipRows(
    entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>, entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>, name: MutableState<String>,
    msg: MutableState<String>,
) {
    // Forwards this RowScope so the chips lay out in the caller's row.
    RuleBuilderPresetChips(entry, exit, entryAll, exitAll, side, stop, target, name, msg)(this)
}
