package `fun`.harshit.studylauncher

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * Tells the user a hidden screen is open: a notification that stays while it is open, and a
 * small bubble over every app (drawn through the focus guard) that opens the viewer.
 */
object HiddenIndicator {
    private const val NOTE_ID = 72
    private var bubble: View? = null
    private var bubbleHidden = false

    fun viewerIntent(ctx: Context): Intent =
        Intent(ctx, HiddenViewerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun show(ctx: Context) {
        bubbleHidden = false
        val tap = PendingIntent.getActivity(ctx, NOTE_ID, viewerIntent(ctx),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        postNote(ctx, NOTE_ID, "Hidden screen open", "Apps the assistant opens run here. Tap to watch or take over.", tap)
        showBubble(ctx)
    }

    fun hide(ctx: Context) {
        runCatching { notifier(ctx).cancel(NOTE_ID) }
        removeBubble()
    }

    /** Hides the bubble until the next hidden screen; the notification stays. */
    fun hideBubble() {
        bubbleHidden = true
        removeBubble()
    }

    private fun showBubble(ctx: Context) {
        if (bubbleHidden || bubble != null) return
        val svc = FocusGuardService.instance ?: return
        val dp = svc.resources.displayMetrics.density
        val v = View(svc).apply {
            setBackgroundColor(Color.argb(200, 255, 170, 60))
            setOnClickListener { runCatching { ctx.startActivity(viewerIntent(ctx)) } }
        }
        val lp = WindowManager.LayoutParams((28 * dp).toInt(), (28 * dp).toInt(),
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT).apply { gravity = Gravity.START or Gravity.TOP; y = (96 * dp).toInt() }
        runCatching { svc.getSystemService(WindowManager::class.java)!!.addView(v, lp); bubble = v }
    }

    private fun removeBubble() {
        val b = bubble ?: return
        runCatching { b.context.getSystemService(WindowManager::class.java)!!.removeView(b) }
        bubble = null
    }
}
