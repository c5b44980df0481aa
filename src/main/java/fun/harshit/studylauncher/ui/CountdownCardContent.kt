/*
 * Renders the countdowns card: one line per entry with its days-left trailing part, a note when
 * there are none, and a row for naming a new countdown. Entries arrive as precomputed triples.
 * Each is passed whole to CountdownCardItem, which uses the raw entry as the key for the deferred
 * delete. The name and picking flags are MutableState owned outside. Typing updates the shared
 * name, Pick date only sets picking to true, and nothing here resets either one.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardLine
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons

private fun countdownName(backing: MutableState<String>): String = backing.value

private fun setCountdownName(backing: MutableState<String>, value: String) {
    backing.value = value
}

private fun setCountdownPicking(backing: MutableState<Boolean>, value: Boolean) {
    backing.value = value
}

/** Set an upcoming date (exam, interview, trip), show how many days away. */
internal class CountdownCardContent(
    // Each item: raw stored entry, display name, days left.
    private val raws: List<Triple<String, String, Long>>,
    private val removal: DeferredDelete<String>,
    private val name: MutableState<String>,
    private val picking: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        CardHeader("Countdowns")
        if (raws.isEmpty()) CardNote("No countdowns yet. Add an exam, an interview or a trip.", Modifier.padding(bottom = Ds.space.xs))
        // The display name labels the line. The raw stored string and the days left go to the
        // trailing item, which needs the raw value to delete the right entry.
        raws.forEach { c ->
            CardLine(c.second, trailing = { CountdownCardItem(c.first, c.second, removal, c.third)() })
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            DsField(
                value = countdownName(name),
                onValueChange = {
                    setCountdownName(name, it)
                },
                modifier = Modifier.weight(1f),
                label = "Exam, interview, trip…",
                singleLine = true,
            )
            // Enabled only once the name has non-blank text, so a date can't be picked for an
            // unnamed countdown.
            DsButton("Pick date", onClick = { openDatePicker(picking) }, enabled = countdownName(name).isNotBlank(), icon = DsIcons.calendar, style = DsButtonStyle.Tonal)
        }
    }

    private fun openDatePicker(picking: MutableState<Boolean>) { setCountdownPicking(picking, true) }
}
