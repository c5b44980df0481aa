/*
 * Shows the trailing part of one countdown line: a days-left label and a close button. The button
 * queues deletion of the raw entry through DeferredDelete, with a message that names the
 * countdown.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn

/** A countdown card line's trailing part: relative days and a delete affordance. */
internal class CountdownCardItem(
    private val raw: String,
    private val name: String,
    private val removal: DeferredDelete<String>,
    private val days: Long,
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text =
                    when {
                        days > 1 -> "$days days"
                        days == 1L -> "tomorrow"
                        days == 0L -> "today"
                        else -> "passed"
                    },
                style = Ds.type.body.merge(Kit.tabular),
                color = if (days in 0..7) warn else textLo,
            )
            DsIconButton(
                onClick = { removeCountdown(removal, raw, name) },
                contentDescription = "Remove $name",
                tint = textLo,
                icon = DsIcons.close,
            )
        }
    }

    private fun removeCountdown(removal: DeferredDelete<String>, raw: String, name: String) {
        removal.delete(raw, "Removed \"$name\"")
    }
}
