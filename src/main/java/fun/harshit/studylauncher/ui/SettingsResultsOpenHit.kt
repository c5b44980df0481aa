/*
 * Handles a click on a hit: passes the query to noteQuery, then opens the hit's page with its key.
 */
package `fun`.harshit.studylauncher.ui

internal class SettingsResultsOpenHit(
    private val q: String,
    private val open: (SettingsPage, String?) -> Unit,
    private val h: SettingsHit,
) : Function0<Unit> {
  override fun invoke() {
    noteQuery(q = q)
    open(h.page, h.key)
  }
}
