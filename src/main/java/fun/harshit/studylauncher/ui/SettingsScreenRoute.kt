/*
 * Draws the content for one route key. The key "results" shows search results for the trimmed
 * query, and any other key is treated as a detail page id. Query and tick are read here, so
 * changes to them recompose this route. The companion helpers write tick, goto and picker.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

internal class SettingsScreenRoute(
  private val store: Store,
  private val openPage: (String, String?) -> Unit,
  private val apps: List<AppInfo>,
  private val study: StudyState,
  private val query: MutableState<String>,
  private val tick: MutableIntState,
  private val goto: MutableState<Goto>,
  private val picker: MutableState<String?>,
) {
  @Composable
  fun Content(target: String) {
    if (target == "results") {
      val store = store
      // Trimmed so that spaces before or after the search text do not change the results.
      val trimmedQuery = query.value.trim()
      val open = openPage
      val currentTick = tick.intValue
      val onTick = remember { { bumpTick(tick) } }
      val fill = Modifier.fillMaxSize()
      SettingsResults(store, trimmedQuery, open, currentTick, onTick, fill)
    } else {
      val state = study
      val list = apps
      val onGoto = remember { { key: String -> pushGoto(goto, key) } }
      val onPick = remember { { key: String? -> setPickerValue(picker, key) } }
      // The close callback is null here, unlike the indexed detail, which clears page on close.
      SettingsDetail(target, store, list, state, null, onGoto, onPick, goto.value)
    }
  }

  companion object {
    fun setPickerValue(
      picker: MutableState<String?>,
      s: String?,
    ) {
      picker.value = s
    }

    fun bumpTick(tick: MutableIntState) {
      tick.intValue = tick.intValue + 1
    }

    fun pushGoto(
      goto: MutableState<Goto>,
      pageId: String,
    ) {
      // n rises by one per push, so repeated jumps to the same page still change goto.
      goto.value = Goto(pageId, goto.value.n + 1)
    }
  }
}
