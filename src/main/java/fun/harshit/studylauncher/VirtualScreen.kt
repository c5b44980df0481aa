/*
 * Keeps at most one virtual display and its backing ImageReader as object-level state, starts a
 * package's launch activity on that display, and returns a text summary of what happened. test
 * calls close first, so each run releases the previous display and reader. After a normal run the
 * display stays open until close is called or test runs again. Any error other than cancellation
 * is written into the summary rather than thrown.
 */
package `fun`.harshit.studylauncher

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * A virtual display backed by an [ImageReader]. A public display is tried first and a
 * private one is used when that is refused.
 */
object VirtualScreen {
    private var display: VirtualDisplay? = null
    private var reader: ImageReader? = null

    fun close() {
        runCatching { display?.release() }
        runCatching { reader?.close() }
        display = null
        reader = null
    }

    /** Create the virtual display, start [pkg] on it, and report what the accessibility service
     *  saw there. */
    suspend fun test(ctx: Context, pkg: String): String {
        val note = StringBuilder()
        runCatching {
            close()
            val dm = ctx.getSystemService(DisplayManager::class.java)
            val r = ImageReader.newInstance(1080, 2340, PixelFormat.RGBA_8888, 2)
            reader = r
            var vd = runCatching {
                dm.createVirtualDisplay(
                    "studyhome-agent", 1080, 2340, 420, r.surface,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                )
            }.onFailure { note.append("public flag refused (${it.javaClass.simpleName}); ") }.getOrNull()
            if (vd == null) {
                vd = dm.createVirtualDisplay(
                    "studyhome-agent", 1080, 2340, 420, r.surface,
                    0,
                )
            }
            display = vd
            val id = vd.display.displayId
            note.append("display $id created; ")

            val launch = ctx.packageManager.getLaunchIntentForPackage(pkg)
                ?: return "No launch intent for $pkg."
            launch.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK,
            )
            val opts = ActivityOptions.makeBasic().setLaunchDisplayId(id)
            ctx.startActivity(launch, opts.toBundle())

            // The fixed 2.5 s wait gives the activity time to appear before its windows are
            // counted. It is also the point where cancellation reaches this code.
            delay(2500)
            val svc = FocusGuardService.instance
            // The count is 0 both when the service is off and when it saw no windows for this
            // display id.
            val seen = svc?.windowsOnAllDisplays?.get(id)?.size ?: 0
            note.append("start accepted; windows seen on it: $seen; accessibility ${if (svc != null) "on" else "off"}.")
        }.onFailure {
            // On cancellation the display is closed and the exception rethrown, so the caller's
            // coroutine still stops. Other failures only go into the note, with the message cut to
            // 160 characters.
            if (it is CancellationException) { close(); throw it }
            note.append("failed: ${it.javaClass.simpleName}: ${it.message?.take(160)}")
        }
        return note.toString()
    }
}
