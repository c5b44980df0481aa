package `fun`.harshit.core.ds

import android.content.Context
import androidx.compose.ui.text.TextStyle

/**
 * What the host app tells the design system once at start: its context and the switches that
 * live in the host's own settings.
 */
object DsEnv {
    /** The application context; null until [install]. */
    @Volatile
    var app: Context? = null
        private set

    fun install(ctx: Context) {
        app = ctx.applicationContext ?: ctx
    }

    /** Host haptics setting; read on every haptic. */
    @Volatile
    var hapticsEnabled: () -> Boolean = { true }

    /** True while the host draws its wallpaper behind the UI. */
    @Volatile
    var wallpaper: () -> Boolean = { false }

    /** Host override of battery saving, on top of the OS state. */
    @Volatile
    var powerSaver: () -> Boolean = { false }

    /** When on, raw error text is swapped for a generic message before it is shown. */
    @Volatile
    var sanitizeErrors: Boolean = false
}

/** Tabular figures in the active look's number family. */
val dsTabular: TextStyle get() = Look.p.type.tabular
