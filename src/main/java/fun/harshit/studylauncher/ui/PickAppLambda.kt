/*
 * Draws an app picker inside a column: a full-width search field bound to the shared string state
 * q, above a list of the shown apps where each row displays a package name. Typing writes the text
 * back into q through the companion helper, and the caller that owns q decides what goes into
 * shown, because this class shows the list exactly as given. Tapping a row hands that app to
 * onPick.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.studylauncher.data.AppInfo

/**
 * Content of the app picker: a search field above a height-limited list of the
 * shown apps, keyed by package name.
 */
internal class PickAppLambda(
    val shown: List<AppInfo>,
    val onPick: (AppInfo) -> Unit,
    val q: MutableState<String>,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reads q.value during composition, so each new value written to q recomposes this content
        // and the field shows it.
        val pickAppQuery = pickAppQuery(q)
        val q0 = q
        val shown0 = shown
        val onPick0 = onPick
        val searchModifier = Modifier.fillMaxWidth(1.0f)
        DsSearchField(
            value = pickAppQuery,
            onValueChange = { setSearchQuery(q0, it) },
            modifier = searchModifier,
        )
        // Only the maximum height is capped, so a short list takes its own height and a longer one
        // scrolls inside 340 dp.
        val listModifier = Modifier.heightIn(max = 340.dp)
        // Rows are keyed by package name, so shown must not contain two apps with the same pkg,
        // since LazyColumn rejects duplicate keys.
        val listContent: LazyListScope.() -> Unit = {
            items(shown0, key = { it.pkg }) { info ->
                BasicText(
                    text = info.pkg,
                    modifier = Modifier.fillMaxWidth().clickable { onPick0(info) },
                )
            }
        }
        LazyColumn(
            modifier = listModifier,
            content = listContent,
        )
    }

    private companion object {
        @JvmStatic
        fun setSearchQuery(q: MutableState<String>, s: String) = setPickAppQuery(q, s)
    }
}

private fun pickAppQuery(q: MutableState<String>): String = q.value

private fun setPickAppQuery(q: MutableState<String>, s: String) {
    q.value = s
}
