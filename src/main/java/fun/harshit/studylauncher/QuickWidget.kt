package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

/** Home-screen widget with today's water; a tap adds a glass through studyhome://water. */
class QuickWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        val s = Graph.store
        val views = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
        views.setTextViewText(android.R.id.text1, "Water: ${s.waterToday()} / ${s.waterGoal} ml")
        views.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getActivity(context, 72,
            Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://water")).setClass(context, ShortcutActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE))
        manager.updateAppWidget(ids, views)
    }

    companion object {
        /** Redraws every placed copy of the widget. */
        fun updateAll(ctx: Context) {
            val mgr = AppWidgetManager.getInstance(ctx) ?: return
            val ids = mgr.getAppWidgetIds(ComponentName(ctx, QuickWidget::class.java))
            if (ids.isNotEmpty()) QuickWidget().onUpdate(ctx, mgr, ids)
        }
    }
}
