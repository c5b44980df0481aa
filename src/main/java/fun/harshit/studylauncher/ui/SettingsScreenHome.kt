/*
 * Shows the settings home and decides which page to pass along with it. That is the open page, or,
 * when no page is open and the search text is empty, the page remembered in lastPage[0].
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

internal class SettingsScreenHome(
  private val store: Store,
  private val state: StudyState,
  private val setQuery: (String) -> Unit,
  private val openPage: (String, String?) -> Unit,
  private val pickCategory: (String) -> Unit,
  private val onBack: () -> Unit,
  private val focusOnce: BooleanArray,
  private val lastPage: Array<String?>,
  private val query: MutableState<String>,
  private val tick: MutableIntState,
  private val page: MutableState<String?>,
) {
  @Composable
  fun Content() {
    val currentQuery = query.value
    val currentTick = tick.intValue
    // Remembered once, so SettingsHome receives the same increment callback across recompositions.
    val onTick = remember { { bumpTick(tick) } }
    var shownPage = page.value
    // Example with page null and lastPage[0] = "a": an empty query passes "a". A query of " "
    // passes null, because this check does not trim.
    if (shownPage == null) {
      val remembered = lastPage[0]
      // Fall back to the last opened page only while no search is typed
      shownPage = if (query.value.isNotEmpty()) null else remembered
    }
    SettingsHome(store, state, currentQuery, setQuery, openPage, pickCategory, onBack, focusOnce, currentTick, onTick, shownPage, false)
  }

  companion object {
    fun bumpTick(tick: MutableIntState) {
      tick.intValue += 1
    }
  }
}
