/*
 * Shows a searchable list of catalog indicators. Typing updates the shared query. Tapping a row
 * reports the indicator's name and its default parameter values as strings, then closes the
 * chooser by setting open to false.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSearchField
import `fun`.harshit.studylauncher.data.SrvInd

private class IndChooserContent(
    private val cat: List<SrvInd>,
    private val query: MutableState<String>,
    private val onChange: (String, List<String>) -> Unit,
    private val open: MutableState<Boolean>
) : @Composable (Any) -> Unit {
  @Composable
  override fun invoke(p1: Any) {
    Column {
    val q = query.value
    val matches = cat
        .filter {
            // A blank query matches everything; otherwise the title or name must contain it,
            // ignoring case.
            q.isBlank() ||
                it.title.contains(q, true) ||
                it.name.contains(q, true)
            }

    DsSearchField(value = q, onValueChange = remember { { s: String -> query.value = s } },
        modifier = Modifier.fillMaxWidth(), placeholder = "Search indicators")

    // Only the first eight matches are shown. key(ind.name) keeps each row's remembered click
    // handler tied to its indicator.
    for (ind in matches.take(8)) {
      key(ind.name) {
        DsListRow(title = ind.title, subtitle = ind.category,
            onClick = remember(ind, onChange) {
              {
                onChange(ind.name, ind.params.map { fmtNum(it.default) })
                open.value = false
              }
            })
      }
    }
    }
  }
}
