package `fun`.harshit.studylauncher

import android.content.Context
import android.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Tools that run through Shizuku's shell: commands, input events, app control, system settings,
 * the system theme, and the hidden screen (vd_*). Runs off the main thread.
 */
object ShizukuTools {
    val NAMES = setOf(
        "shizuku_status", "shell_run", "screencap", "input_tap", "input_swipe", "input_text", "input_key",
        "app_force_stop", "app_start", "grant_permission", "setting_put", "dark_mode",
        "system_theme_apply", "system_theme_reset",
        "vd_list", "vd_status", "vd_create", "vd_start_app", "vd_start_launcher", "vd_ui",
        "vd_tap", "vd_swipe", "vd_text", "vd_key", "vd_close", "vd_close_all", "virtual_display_test",
    )

    private fun JsonObject.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    private fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()

    private fun sh(cmd: String): String = Shizuku.run(cmd).text()

    private fun keycode(k: String): String = k.trim().uppercase().let { if (it.startsWith("KEYCODE_") || it.all(Char::isDigit)) it else "KEYCODE_$it" }

    fun run(ctx: Context, name: String, a: JsonObject): String {
        if (name == "shizuku_status") return if (Shizuku.ready(ctx)) "Shizuku is ready." else Shizuku.notReadyMessage(ctx)
        if (name == "virtual_display_test") return runBlocking { VirtualScreen.test(ctx, a.s("package") ?: ctx.packageName) }
        if (!Shizuku.ready(ctx)) return Shizuku.notReadyMessage(ctx)
        return when (name) {
            "shell_run" -> sh(a.s("cmd") ?: a.s("command") ?: return "Give the command.")
            "screencap" -> Shizuku.screencapJpeg(a.i("maxWidth") ?: 1080)
                ?.let { "JPEG ${it.size} bytes, base64: " + Base64.encodeToString(it, Base64.NO_WRAP).take(20_000) }
                ?: "The screenshot failed."
            "input_tap" -> sh("input tap ${a.i("x") ?: return "Give x and y."} ${a.i("y") ?: return "Give x and y."}")
            "input_swipe" -> sh("input swipe ${a.i("x1")} ${a.i("y1")} ${a.i("x2")} ${a.i("y2")} ${a.i("ms") ?: 300}")
            "input_text" -> sh("input text " + Shizuku.quote((a.s("text") ?: return "Give the text.").replace(" ", "%s")))
            "input_key" -> sh("input keyevent " + keycode(a.s("key") ?: a.s("keycode") ?: return "Give the key."))
            "app_force_stop" -> sh("am force-stop " + Shizuku.quote(a.s("package") ?: return "Give the package."))
            "app_start" -> {
                val pkg = a.s("package") ?: return "Give the package."
                val comp = ctx.packageManager.getLaunchIntentForPackage(pkg)?.component ?: return "$pkg has no launcher screen."
                sh("am start -n " + Shizuku.quote(comp.flattenToShortString()))
            }
            "grant_permission" -> sh("pm grant " + Shizuku.quote(a.s("package") ?: return "Give the package.") + " " +
                Shizuku.quote(a.s("permission") ?: return "Give the permission."))
            "setting_put" -> {
                val ns = a.s("namespace") ?: "system"
                if (ns !in setOf("system", "secure", "global")) return "namespace is system, secure or global."
                sh("settings put $ns " + Shizuku.quote(a.s("key") ?: return "Give the key.") + " " + Shizuku.quote(a.s("value").orEmpty()))
            }
            "dark_mode" -> sh("cmd uimode night " + if (ScreenWindows.truthy(a.s("on")) != false) "yes" else "no")
            "system_theme_apply" -> ShizukuTheme.applyChanged()
            "system_theme_reset" -> ShizukuTheme.resetNow()
            "vd_list", "vd_status" -> HiddenScreen.displayId?.let { "ok hidden screen open: display $it" } ?: "No hidden screen is open."
            "vd_create" -> HiddenScreen.ensure()?.let { "ok hidden screen: display $it" } ?: "Android refused to create the hidden screen."
            "vd_start_app", "vd_start_launcher" -> {
                if (Graph.store.hardBlocked()) return "The hard lock is on, so apps open on the normal screen only."
                val pkg = if (name == "vd_start_launcher") ctx.packageName else a.s("package") ?: return "Give the package."
                val comp = ctx.packageManager.getLaunchIntentForPackage(pkg)?.component ?: return "$pkg has no launcher screen."
                val id = HiddenScreen.ensure() ?: return "Android refused to create the hidden screen."
                val r = Shizuku.run("am start --display $id -f 0x18000000 -n " + Shizuku.quote(comp.flattenToShortString()))
                if (r.ok) "ok started $pkg on display $id" else r.text()
            }
            "vd_ui" -> HiddenScreen.agentScreen().joinToString("\n") { n ->
                "${n.text.ifBlank { n.desc }.take(80)} @${n.cx},${n.cy}${if (n.click) " {tap}" else ""}${if (n.edit) " {text field}" else ""}"
            }.ifBlank { "Nothing readable on the hidden screen." }
            "vd_tap", "vd_swipe", "vd_text", "vd_key" -> {
                val id = HiddenScreen.displayId ?: return "No hidden screen is open."
                val cmd = when (name) {
                    "vd_tap" -> "input -d $id tap ${a.i("x")} ${a.i("y")}"
                    "vd_swipe" -> "input -d $id swipe ${a.i("x1")} ${a.i("y1")} ${a.i("x2")} ${a.i("y2")} ${a.i("ms") ?: 300}"
                    "vd_text" -> "input -d $id text " + Shizuku.quote(a.s("text").orEmpty().replace(" ", "%s"))
                    else -> "input -d $id keyevent " + keycode(a.s("keycode") ?: a.s("key") ?: "BACK")
                }
                val r = Shizuku.run(cmd)
                if (r.ok) "ok" else r.text()
            }
            "vd_close", "vd_close_all" -> {
                var msg = ""
                val done = java.util.concurrent.CountDownLatch(1)
                HiddenScreen.closeAllAsync { msg = it; done.countDown() }
                done.await(3, java.util.concurrent.TimeUnit.SECONDS)
                msg.ifBlank { "Closing the hidden screen." }
            }
            else -> "Unknown Shizuku tool."
        }
    }
}
