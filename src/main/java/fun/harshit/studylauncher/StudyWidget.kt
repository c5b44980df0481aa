package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import java.text.DateFormat
import java.util.Date

/** Home-screen widget with the focus state and today's progress; a tap opens the launcher. */
class StudyWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        val s = Graph.store
        val text = if (s.sessionActive) {
            "Focus until " + DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(s.sessionEndsAt))
        } else {
            "Solved ${Graph.study.state.solvedToday} / ${s.targetCount} today"
        }
        val views = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
        views.setTextViewText(android.R.id.text1, text)
        views.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getActivity(context, 71,
            Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
        manager.updateAppWidget(ids, views)
    }

    companion object {
        /** Redraws every placed copy of the widget. */
        fun updateAll(ctx: Context) {
            val mgr = AppWidgetManager.getInstance(ctx) ?: return
            val ids = mgr.getAppWidgetIds(ComponentName(ctx, StudyWidget::class.java))
            if (ids.isNotEmpty()) StudyWidget().onUpdate(ctx, mgr, ids)
        }
    }
}
