package `fun`.harshit.studylauncher

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

/**
 * Turns the focus guard back on after Android switched it off (an update or a crash does that),
 * when the app holds WRITE_SECURE_SETTINGS (granted once over adb).
 */
object GuardHeal {
    fun component(ctx: Context): String =
        ComponentName(ctx, FocusGuardService::class.java).flattenToString()

    /** The enabled-services list with the guard added, or null when it is already there. */
    fun withGuard(current: String?, me: String): String? {
        val parts = current.orEmpty().split(':').filter { it.isNotBlank() }
        if (parts.any { it.equals(me, ignoreCase = true) }) return null
        return (parts + me).joinToString(":")
    }

    fun ensure(ctx: Context) {
        if (FocusGuardService.instance != null) return
        if (ctx.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) return
        val cr = ctx.contentResolver
        val next = withGuard(Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), component(ctx)) ?: return
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, next)
        Settings.Secure.putString(cr, Settings.Secure.ACCESSIBILITY_ENABLED, "1")
        Graph.store.logGuard("guard re-enabled (secure settings)")
    }
}
