/*
 * Renders a gallery of the design-system selection widgets inside a caller's column. One
 * remembered set of tags drives both the non-wrapping chip row and the wrapping chip flow, so
 * tapping any chip adds or removes its label from that shared set. A remembered period key drives
 * the segmented control. A remembered tab index feeds both the tabs and the sliding content, which
 * keeps the shown content in step with the selected tab.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsTabs
import `fun`.harshit.core.ds.DsSlideContent
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/**
 * Used like a function, as DsGalleryContent(scope), through the invoke operator.
 */
object DsGalleryContent {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Starts with only "Easy" selected, and both chip groups toggle this one set by label. For
        // example, tapping "Hard" gives {"Easy", "Hard"}, and tapping "Easy" after that gives
        // {"Hard"}.
        val selectedTags = remember { mutableStateOf(setOf("Easy")) }
        // Holds an option key such as "day", not the shown label "Day".
        val period = remember { mutableStateOf("day") }
        // Index into the four tab names, starting at 0 for "Overview".
        val tab = remember { mutableIntStateOf(0) }

        // ── Chip row (nowrap) ──
        DsChipRow {
            // Only the three difficulty tags get their own color; the others keep the default violet.
            listOf("Easy", "Medium", "Hard", "Arrays", "Graphs", "DP", "Trees").forEach { t ->
                DsChip(label = t, selected = t in selectedTags.value, onClick = {
                    selectedTags.value = if (t in selectedTags.value) selectedTags.value - t else selectedTags.value + t
                }, color = when(t) {
                    "Easy" -> ok
                    "Medium" -> amber
                    "Hard" -> bad
                    else -> violet
                })
            }
        }

        // ── Chip flow (wrap) ──
        Text("Wrapping variant", color = textLo, style = Ds.type.caption,
            modifier = Modifier.padding(top = Ds.space.s))
        // None of these four labels starts out selected. They carry a "•" leading mark and no
        // explicit color.
        DsChipFlow {
            listOf("Focus", "Break", "Review", "Plan").forEach { n ->
                DsChip(label = n, selected = n in selectedTags.value, onClick = {
                    selectedTags.value = if (n in selectedTags.value) selectedTags.value - n else selectedTags.value + n
                }, leading = "•")
            }
        }

        // ── Segmented control ──
        DsSegmented(
            options = listOf("day" to "Day", "week" to "Week", "month" to "Month"),
            selected = period.value,
            onSelect = { period.value = it },
            modifier = Modifier.padding(vertical = Ds.space.s)
        )

        // ── Tabs ──
        DsTabs(
            tabs = listOf("Overview", "Problems", "History", "Notes"),
            selected = tab.intValue,
            onSelect = { tab.intValue = it }
        )

        // ── Sliding content for the selected tab ──
        DsSlideContent(tab.intValue, Modifier.fillMaxWidth().padding(top = Ds.space.s)) { sel ->
            Text("Tab Content: $sel")
        }
    }
}
