package `fun`.harshit.studylauncher.ui

import android.animation.ValueAnimator
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.R

/**
 * Chikku on the whole screen: a small window over other apps in which the cat walks to and fro
 * along the bottom edge. On while the "cat_overlay" setting is "1" and the app may draw over
 * others; the companion tab takes the cat into its own scene and gives it back on leaving.
 */
object CatOverlay {
    private var view: ImageView? = null
    private var walk: ValueAnimator? = null

    fun enabled(): Boolean = runCatching { Graph.store.kvGet("cat_overlay") == "1" }.getOrDefault(false)

    /** Shows or removes the overlay to match the setting. Main thread only. */
    fun apply() {
        val ctx = Graph.app
        if (!enabled() || !Settings.canDrawOverlays(ctx)) return stopCat()
        if (view != null) return
        val wm = ctx.getSystemService(WindowManager::class.java)
        val size = (48 * ctx.resources.displayMetrics.density).toInt()
        val lp = WindowManager.LayoutParams(
            size, size, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.BOTTOM or Gravity.START }
        val cat = ImageView(ctx).apply { setImageResource(R.drawable.chikku_face) }
        wm.addView(cat, lp)
        view = cat
        // Walks from edge to edge and back, a screen width every 12 s.
        val span = (ctx.resources.displayMetrics.widthPixels - size).coerceAtLeast(1)
        walk = ValueAnimator.ofInt(0, span).apply {
            duration = 12_000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                lp.x = it.animatedValue as Int
                runCatching { wm.updateViewLayout(cat, lp) }
            }
            start()
        }
    }

    /** Removes the cat from the screen; the setting is left as it is. */
    fun stopCat() {
        walk?.cancel()
        walk = null
        view?.let { v -> runCatching { Graph.app.getSystemService(WindowManager::class.java).removeView(v) } }
        view = null
    }

    /** The companion scene is closing: the cat goes back onto the screen if the setting is on. */
    fun leaveScene() = apply()
}
