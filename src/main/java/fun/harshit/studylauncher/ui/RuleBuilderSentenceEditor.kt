/*
 * Lets the user describe a strategy as a sentence and turns it into rules. The text lives in
 * sentence. Build parses it and, on success, overwrites the shared entry and exit lists, the two
 * all-flags, side, stop and target through loadRuleSet. msg reports the outcome either way, and
 * the chip row below works on the same state plus name.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsPanelTitle

/** "Say it in words" panel header, sentence field, Build button, and examples hint. */
@Composable
internal fun RuleBuilderSentenceEditor(
    sentence: MutableState<String>,
    msg: MutableState<String>,
    entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>,
    entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>,
    target: MutableState<String>, name: MutableState<String>,
) {
    DsPanelTitle("Say it in words")
    // Every edit is clipped to its first 400 characters, so pasting longer text keeps only the
    // start instead of being rejected.
    DsField(
        sentence.value,
        remember { { s: String -> sentence.value = s.take(400) } },
        Modifier.fillMaxWidth().padding(top = Ds.space.s),
        placeholder = "buy when EMA 9 crosses above EMA 21 and RSI is below 70, " +
            "sell when EMA 9 crosses below EMA 21, stop 10%",
        minLines = 2,
        maxLines = 4,
    )
    // Disabled while the sentence is empty or whitespace only, so Build never parses blank text.
    DsButton(
        "Build",
        remember {
            {
                // parseStrategy yields a rule set, or null, together with a note; the note is
                // shown only when no rule set came back.
                val (rs, note) = parseStrategy(sentence.value)
                val noted = if (rs != null) {
                    // Only a successful parse changes the rule state; on failure the existing
                    // rules stay as they were and only msg changes.
                    loadRuleSet(entry, exit, entryAll, exitAll, side, stop, target, rs)
                    "Understood. Check the rules below, then Run."
                } else note
                msg.value = noted
            }
        },
        Modifier.padding(top = Ds.space.s),
        DsButtonStyle.Tonal,
        enabled = sentence.value.isNotBlank(),
    )
    DsHint(
        "Tap Add a rule to browse every indicator. Words I know: " +
            "crosses above/below, is above/below, EMA, SMA, RSI, MACD (signal), " +
            "Bollinger upper/lower, price, volume and 50 more indicators; market data " +
            "like long liquidations, funding rate, open interest (numbers like 5k, 5 million); " +
            "stop 10%; take profit 30%; long, short.",
        Modifier.padding(top = Ds.space.s),
    )
    // Receives the same state that Build fills, plus name, which loadRuleSet is not given.
    DsChipRow(Modifier.padding(top = Ds.space.xs)) {
        RuleBuilderChipRows(entry, exit, entryAll, exitAll, side, stop, target, name, msg)
    }
}
