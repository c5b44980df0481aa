/*
 * Renders each (raw, name, days) triple as a group row with a colored leading tile, a day label
 * and a remove button. An input row for a new countdown follows the rows. Typing writes into the
 * shared name state, and Pick date only sets picking to true, so the date choice is left to
 * whatever reads picking.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.ui.DeferredDelete

internal class Countdowns2Content(
    private val items: List<Triple<String, String, Long>>,
    private val removal: DeferredDelete<String>,
    private val name: MutableState<String>,
    private val picking: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val raw = item.first
            val n = item.second
            val days = item.third
            DsGroupRow(
                title = n,
                leading = { Countdowns2LeadingIcon(days)() },
                tag = if (days > 1L) "$days days"
                else if (days == 1L) "tomorrow"
                else if (days == 0L) "today"
                else "passed",
                tagColor = if (days >= 0L && days < 8L) warn else textLo,
                trailing = { Countdowns2RemoveButton(n, removal, raw)() },
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(Ds.space.m),
            horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Unlike the habit field, no length cap is applied here, and the text is stored
            // exactly as typed.
            DsField(
                value = name.value,
                onValueChange = { value -> name.value = value },
                modifier = Modifier.weight(1f),
                placeholder = "Exam, interview, trip",
            )
            DsButton(
                text = "Pick date",
                onClick = { picking.value = true },
                style = DsButtonStyle.Tonal,
                enabled = !name.value.isBlank(),
                icon = DsIcons.calendar,
            )
        }
    }
}
