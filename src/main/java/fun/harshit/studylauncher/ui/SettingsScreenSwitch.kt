/*
 * Picks which settings route to show from the query, the open page and the remembered page. It
 * then hands that key to DsStateSwap, which draws the matching SettingsScreenRoute content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsStateSwap
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

internal class SettingsScreenSwitch(
  private val lastPage: Array<String?>,
  private val query: MutableState<String>,
  private val page: MutableState<String?>,
  private val store: Store,
  private val openPage: (String, String?) -> Unit,
  private val apps: List<AppInfo>,
  private val study: StudyState,
  private val tick: MutableIntState,
  private val goto: MutableState<Goto>,
  private val picker: MutableState<String?>,
) {
  @Composable
  fun Content() {
    // A non-blank query with no open page means "results"; otherwise the open page is used, then
    // the last remembered page. For example, query " x " with page null gives "results", but page
    // "a" wins over any query.
    val target =
      if (query.value.trim().length > 0 && page.value == null) "results"
      else page.value ?: lastPage[0]
    val fill = Modifier.fillMaxSize()
    val route =
      SettingsScreenRoute(
        store, openPage, apps, study, query, tick, goto, picker)
    // A null key falls back to the first entry of SettingsIndex.PAGE_NAMES, so the route is never
    // given a null page id.
    DsStateSwap(target, fill) { key -> route.Content(key ?: SettingsIndex.PAGE_NAMES.keys.first()) }
  }
}
