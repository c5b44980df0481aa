/*
 * Shows a string as a title with tabular figures above a copy hint; nothing here handles a tap.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

@Composable
internal fun SearchResultsCalcTitle(
    c: String,
): Unit {
    Text(c, style = Ds.type.title.merge(Kit.tabular))
    Text("Tap to copy", color = textLo, style = Ds.type.caption)
}
