package `fun`.harshit.studylauncher.ui

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Context

/** A single AppWidgetHost and the AppWidgetManager, both bound to the application Context. */
object WidgetHosting {
    private var host: AppWidgetHost? = null
    fun host(ctx: Context): AppWidgetHost {
        var h = host
        // Built on the first call with host id 1024 and reused afterwards; the application context
        // keeps no Activity alive.
        if (h == null) { h = AppWidgetHost(ctx.applicationContext, 1024); host = h }
        return h
    }
    fun manager(ctx: Context): AppWidgetManager = AppWidgetManager.getInstance(ctx.applicationContext)
}
