/*
 * Renders the type-scale section by drawing each label in its paired Ds.type style, with xs
 * vertical padding, in list order from display down to tick. The numbers in the labels are plain
 * text, not read from the styles; a last line shows a grouped decimal in Ds.type.figure.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds

internal val typeSectionContent: @Composable ColumnScope.() -> Unit = {
    val type = Ds.type
    val scale = listOf(
        "display 28" to type.display,
        "title 20" to type.title,
        "heading 16" to type.heading,
        "body 14" to type.body,
        "label 13" to type.label,
        "secondary 12" to type.secondary,
        "caption 11" to type.caption,
        "tick 10 (charts only)" to type.tick,
    )
    scale.forEach { (name, style) ->
        Text(
            name, modifier = Modifier.padding(vertical = Ds.space.xs), style = style,
        )
    }
    Text("1,234.56  tabular figures", style = Ds.type.figure)
}
