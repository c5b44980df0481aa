/*
 * Holds the status text drawn inside the retry panel and the dispatcher that turns a card key into
 * its composable. HomeContentTodayCards is invoked once per key. It provides that key and a
 * one-item hide menu through composition locals, then draws the matching card with only the
 * dependencies that card takes.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.localEntranceKey
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import `fun`.harshit.studylauncher.openLauncher
import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember

internal class HomeContentTodayCardLambda(
  private val study: StudyState,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    // If the data is loaded and stale, the offline message is shown; in every other case
    // study.error is shown, and a null error prints as an empty line through orEmpty.
    val s = if (study.loaded && study.stale) "Offline - showing saved data" else study.error
    // The colour depends only on stale, so data that is stale but not loaded shows its error text
    // in amber rather than the bad colour.
    val color = if (study.stale) amber else bad
    val type = Ds.type
    Text(s.orEmpty(), color = color, style = type.label)
    Text("Tap to retry", color = textLo, style = type.secondary)
  }
}

internal class HomeContentTodayCards(
    private val hide: (String) -> Unit,
    private val apps: List<AppInfo>,
    private val store: Store,
    private val focus: FocusState,
    private val onLaunch: (AppInfo) -> Unit,
    private val onMenu: (AppInfo) -> Unit,
    private val hostCtx: Context,
    private val study: StudyState,
    private val onProblem: (String) -> Unit,
    private val onSettings: () -> Unit,
    private val onSearch: () -> Unit,
) {
    @Composable
    operator fun invoke(kind: String) {
        // The list is remembered per kind, so it survives recomposition, and it is rebuilt if this
        // call site gets a different key; its item calls hide with this card's key.
        val menuItems = remember(kind) { listOf(DsMenuItem(label = "Hide this card", icon = DsIcons.remove, onClick = { hide(kind) })) }
        // Cards below read localEntranceKey and LocalPanelMenu from here, so each one gets its own
        // key and hide menu without extra parameters.
        CompositionLocalProvider(localEntranceKey provides kind, LocalPanelMenu provides menuItems) {
            // A key that matches no branch renders nothing. For "family", the extra callback calls
            // openLauncher with hostCtx and "myapps".
            when (kind) {
                "brief" -> BriefCard(study, store)
                "today" -> TodayCard(study, focus)
                "now" -> NowCard(study, focus, store, apps, onSettings)
                "daily" -> DailyCard(study, onProblem)
                "contest" -> ContestCard(study)
                "mission" -> MissionCard(study, focus, store, apps, onLaunch, onProblem)
                "plan" -> PlanCard(study, onProblem)
                "nowbar" -> NowBar(store)
                "modes" -> ModesRow(store)
                "quick" -> QuickStrip(apps, onSearch, onLaunch)
                "session" -> SessionCard(focus, store, onSettings)
                "suggested" -> SuggestedRow(apps, focus, store, onLaunch, onMenu)
                "screentime" -> ScreenTimeCard(apps, store)
                "recent" -> RecentGrid(apps, store, focus, onLaunch, onMenu)
                "family" -> FamilyRow(store, focus, onLaunch) { openLauncher(hostCtx, "myapps") }
                "tip" -> TipCard()
                "todo" -> SwipeTodoCard(store)
                "agenda" -> AgendaCard()
            }
        }
    }

}
