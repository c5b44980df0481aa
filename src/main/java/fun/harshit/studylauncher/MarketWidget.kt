package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews

/**
 * Home-screen widget with the last market snapshot (kv "mk_widget_snap", rows
 * "label|price|change|spark" joined by ';'); a tap opens the markets page.
 */
class MarketWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        val rows = (Graph.store.kvGet("mk_widget_snap") ?: "").split(';').filter { it.isNotBlank() }
        val text = rows.joinToString("\n") { r ->
            r.split('|').take(3).filter { it.isNotEmpty() }.joinToString("  ")
        }.ifEmpty { "Markets" }
        val views = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
        views.setTextViewText(android.R.id.text1, text)
        views.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getActivity(context, 73,
            Intent(Intent.ACTION_VIEW, Uri.parse("studyhome://markets")).setClass(context, ShortcutActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE))
        manager.updateAppWidget(ids, views)
    }

    companion object {
        /** Redraws every placed copy of the widget. */
        fun updateAll(ctx: Context) {
            val mgr = AppWidgetManager.getInstance(ctx) ?: return
            val ids = mgr.getAppWidgetIds(ComponentName(ctx, MarketWidget::class.java))
            if (ids.isNotEmpty()) MarketWidget().onUpdate(ctx, mgr, ids)
        }
    }
}
