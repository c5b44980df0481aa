package `fun`.harshit.studylauncher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Small helpers shared by the test and the Start runner (no compose ui-test needed). */
object Screens {
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    fun composeRoot(v: View): ViewRootForTest? {
        if (v is ViewRootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
        return null
    }

    fun nodes(activity: Activity): List<SemanticsNode> {
        val root = composeRoot(activity.window.decorView) ?: error("no compose root")
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        return out
    }

    fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

    fun find(activity: Activity, text: String): SemanticsNode? =
        nodes(activity).firstOrNull { text in texts(it) }

    fun dump(activity: Activity): String = nodes(activity).joinToString("\n") { n ->
        "${n.boundsInWindow} ${texts(n)} ${n.config.getOrNull(SemanticsProperties.ContentDescription) ?: ""}".trim()
    }

    /** A real touch: ACTION_DOWN/UP at the node's centre, dispatched to the decor view. */
    fun tap(activity: Activity, node: SemanticsNode) {
        val c = node.boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        val root = activity.window.decorView
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        idle()
    }

    fun screenshot(activity: Activity, file: File): File {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Every window's root view (activity, dialogs, popups, overlays), newest last. */
    fun windows(): List<View> {
        val g = Class.forName("android.view.WindowManagerGlobal")
        val f = g.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (f.get(g.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    /** The node showing [text] in any window, newest window first, with the window it lies in. */
    fun findAny(text: String): Pair<View, SemanticsNode>? = windows().reversed().firstNotNullOfOrNull { w ->
        val root = composeRoot(w) ?: return@firstNotNullOfOrNull null
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(root.semanticsOwner.rootSemanticsNode)
        out.firstOrNull { text in texts(it) }?.let { w to it }
    }

    /** A real touch on a node of another window (see [findAny]). */
    fun tapIn(window: View, node: SemanticsNode) {
        val c = node.boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        idle()
    }

    /** Puts a launchable app on the phone, as an install would. */
    fun install(pkg: String, label: String) {
        val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; flags = ApplicationInfo.FLAG_INSTALLED }
        val act = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = ai; nonLocalizedLabel = label }
        val pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
        pm.addOrUpdateActivity(act)
        pm.addIntentFilterForActivity(ComponentName(pkg, act.name), IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Compose's main dispatcher lives for the process and keeps the Choreographer of the first test,
     * which Robolectric replaces (and whose pending frame it drops) between tests: points it at this
     * test's Choreographer and schedules it again, or the frames and effects of later tests never run.
     */
    fun freshUiDispatcher() {
        val d = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        fun f(n: String) = d.javaClass.getDeclaredField(n).apply { isAccessible = true }
        val ch = android.view.Choreographer.getInstance()
        f("choreographer").set(d, ch)
        val cb = f("dispatchCallback").get(d)
        f("scheduledTrampolineDispatch").setBoolean(d, true)
        (f("handler").get(d) as android.os.Handler).post(cb as Runnable)
        f("scheduledFrameDispatch").setBoolean(d, true)
        ch.postFrameCallback(cb as android.view.Choreographer.FrameCallback)
    }
}
