/*
 * Handles a click on a setting result: passes the query to noteQuery, then opens the page for the
 * setting's tab with its id.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Setting

internal class SettingsResultsOpen(
    private val q: String,
    private val open: (SettingsPage, String?) -> Unit,
    private val st: Setting,
) : Function0<Unit> {
  override fun invoke() {
    noteQuery(q = q)
    open(SettingsIndex.pageOfTab(tab = st.tab), st.id)
  }
}
