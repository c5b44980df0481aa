package `fun`.harshit.studylauncher.ui

import android.content.Context
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.StudyWidget
import `fun`.harshit.studylauncher.data.AppRepo
import `fun`.harshit.studylauncher.data.StudyRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Refreshes the launcher's live state: the feed, the insights when due, the
 * study data, the widgets, and the app list if it is still empty.
 * Feed and insights refresh in child coroutines of this scope, so cancelling
 * the scope cancels them too.
 */
internal suspend fun CoroutineScope.refreshLauncherRoot(
    insightsDue: Boolean,
    study: StudyRepo,
    ctx: Context,
    appRepo: AppRepo,
) {
    launch { Graph.feed.refresh() }
    if (insightsDue) launch { Graph.insights.refresh(force = true) }
    // Runs in this coroutine, so the widget update below waits for it; feed and insights are not
    // awaited.
    study.refresh(minAgeMs = 10_000L)
    StudyWidget.updateAll(ctx) // refresh the widgets with the new data
    // A non-empty app list is kept as is.
    if (appRepo.apps.isEmpty()) appRepo.reload()
}
