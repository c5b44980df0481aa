/*
 * Lays out the wide assistant tile as two equal cells in a row. The first cell calls act.onAsk on
 * press, and onMenu on long press when one is given. The second cell shows either the assistant's
 * open reminders or the to-do count, chosen from src each time the row composes. Both cells share
 * one weighted, full-height modifier, so they split the width evenly.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.headline
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.surface
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.AssistantTodayMath

@Composable
internal fun assistantWideContent(act: H2Actions, onMenu: (() -> Unit)?, src: H2Source) {
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        // Built inside the Row scope because weight is only available there, and reused so both
        // cells get the same 1:1 share.
        val tileModifier = Modifier.weight(1f).fillMaxHeight()
        // The press handling comes before background and padding, so the pressable area spans the
        // whole padded cell. Merged semantics gives screen readers one node with this description.
        Column(
            tileModifier
                .dsPressable(
                    onClick = act.onAsk, shape = Ds.shape.medium,
                    contentDescription = "Ask the assistant",
                    onLongClick = onMenu,
                    onLongClickLabel = if (onMenu != null) "Tile options" else null,
                )
                .background(Ds.surface.cell(1), Ds.shape.medium)
                .padding(Ds.space.s)
                .semantics(mergeDescendants = true) { contentDescription = "Assistant. Ask anything, or say it" },
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            DsIcon(DsIcons.sparkle, null, tint = violet, size = Ds.size.iconVector)
            Column {
                Text("Assistant", color = textHi, maxLines = 1, style = Ds.type.headline)
                Text("Ask or say it", color = textLo, maxLines = 1, style = Ds.type.caption1)
            }
        }
        val assistant = src.assistantToday
        val keel = src.family.find { it.pkg == "com.example.keelassistant" }
        // All three checks must pass to show reminders. For example, open = 0 or a null nextTitle
        // falls through to the to-do cell.
        if (assistant != null && assistant.open > 0 && assistant.nextTitle != null) {
            // The time is read during composition, so the whenText wording only refreshes when
            // this composable recomposes.
            val now = System.currentTimeMillis()
            val whenText = AssistantTodayMath.whenText(assistant.nextAtMs, now)
            val a11y = "${assistant.open} open reminders. Next, $whenText: ${assistant.nextTitle}"
            // A tap launches the family entry whose package matches, if it was found. Otherwise it
            // calls act.onTab(5). The last argument names the matching destination.
            H2Mini(
                H2Icons.bell,
                "${assistant.open} open",
                "$whenText · ${assistant.nextTitle}",
                a11y,
                { if (keel != null) act.onLaunch(keel) else act.onTab(5) },
                tileModifier,
                amber,
                if (keel != null) "Open Keel Assistant, Today" else "Open Life",
            )
        } else {
            H2Mini(
                H2Icons.check,
                if (src.todoCount == 0) "None" else "${src.todoCount}",
                "to-dos",
                "${src.todoCount} to-dos",
                { act.onTab(5) },
                tileModifier,
                ok,
                "Open to-dos in Life",
            )
        }
    }
}
