/*
 * Shows one emoji per session as a garden, or an empty state when there are none, followed by a
 * caption. Each session is a triple: the second value is its length in minutes and the third says
 * whether it finished.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.textLo

class GardenCardContent(
    private val trees: List<Triple<*, Int, Boolean>>,
) {
    @Composable
    fun ColumnScope.invoke() {
        if (trees.isEmpty()) {
            DsEmpty("\uD83C\uDF31", "No trees yet", body = "Finish a focus session to plant your first tree.")
        } else {
            // Only the last 60 sessions are shown, joined with spaces.
            Text(trees.takeLast(60).joinToString(" ", transform = { treeEmoji(it) }), style = Ds.type.title)
        }
        Text(
            "A finished session grows a tree (25 min, 45 min, 60+ min get bigger ones). Quitting early leaves a withered one.",
            color = textLo,
            style = Ds.type.caption,
        )
    }

    companion object {
        // Withered tree for an abandoned session, otherwise bigger trees for longer sessions.
        private fun treeEmoji(s: Triple<*, Int, Boolean>): String {
            val d = s.second
            return when {
                // An unfinished session gets this emoji whatever its length.
                !s.third -> "\uD83E\uDD40"
                d >= 60 -> "\uD83C\uDF33"
                // For example, 45 minutes lands here. Anything under 40, such as 25, falls through
                // to the else case.
                d >= 40 -> "\uD83C\uDF32"
                else -> "\uD83C\uDF31"
            }
        }
    }
}
