package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.localEntranceKey
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import `fun`.harshit.studylauncher.openLauncher

private class HomeContentTodayCardLambda(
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
        // This is remembered per kind, so the list is rebuilt only when the kind changes. Its
        // single item hides this card.
        val menuItems = remember(kind) { listOf(DsMenuItem(label = "Hide this card", icon = DsIcons.remove, onClick = { hide(kind) })) }
        // Every card gets its kind as the entrance key and this menu through composition locals,
        // not parameters.
        CompositionLocalProvider(localEntranceKey provides kind, localPanelMenu provides menuItems) {
            // A kind with no branch here renders nothing, though the locals are still provided.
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
                "family" -> FamilyRow(store, focus, onLaunch) { hostCtx.openLauncher("myapps") }
                "tip" -> TipCard()
                "todo" -> SwipeTodoCard(store)
                "agenda" -> AgendaCard()
            }
        }
    }

}
