/*
 * Chooses between the settings home and a detail pane by index. Index 0 shows the home list with
 * the current query and tick, and passes no page. Any other index shows the detail for the page
 * last stored in lastPage[0]. The companion helpers write the shared page, tick, goto and picker
 * states. The lambdas wrapping them are remembered, so the children get the same callbacks on each
 * recomposition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

internal class SettingsScreenDetail(
  private val store: Store,
  private val state: StudyState,
  private val setQuery: (String) -> Unit,
  private val openPage: (String, String?) -> Unit,
  private val pickCategory: (String) -> Unit,
  private val onBack: () -> Unit,
  private val focusOnce: BooleanArray,
  private val lastPage: Array<String?>,
  private val apps: List<AppInfo>,
  private val page: MutableState<String?>,
  private val query: MutableState<String>,
  private val tick: MutableIntState,
  private val goto: MutableState<Goto>,
  private val picker: MutableState<String?>,
) {
  @Composable
  fun Content(i: Int) {
    if (i == 0) {
      val currentQuery = query.value
      val currentTick = tick.intValue
      // Remembered with no keys, so SettingsHome keeps one increment callback that always targets
      // the same tick state.
      val onTick = remember { { bumpTick(tick) } }
      SettingsHome(store, state, currentQuery, setQuery, openPage, pickCategory, onBack, focusOnce, currentTick, onTick, null, true)
    } else {
      val lastKey = lastPage[0]
      // Keyed on page, so the close action follows the state object it clears.
      val onClose = remember(page) { { clearPage(page) } }
      val onGoto = remember { { key: String -> pushGoto(goto, key) } }
      val onPick = remember { { key: String? -> setPickerValue(picker, key) } }
      // If lastPage[0] holds nothing, the detail is given an empty key.
      SettingsDetail(lastKey ?: "", store, apps, state, onClose, onGoto, onPick, goto.value)
    }
  }

  companion object {
    fun clearPage(page: MutableState<String?>) {
      page.value = null
    }

    fun bumpTick(tick: MutableIntState) {
      tick.intValue = tick.intValue + 1
    }

    fun pushGoto(
      goto: MutableState<Goto>,
      pageId: String,
    ) {
      // n grows by one on every push, so two pushes of the same page still differ. For example,
      // Goto("a", 3) becomes Goto("a", 4).
      goto.value = Goto(pageId, goto.value.n + 1)
    }

    fun setPickerValue(
      picker: MutableState<String?>,
      s: String?,
    ) {
      picker.value = s
    }
  }
}
