package `fun`.harshit.studylauncher

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The hidden screen: a virtual display the assistant can open apps on and operate (through
 * Shizuku's shell input, see ScreenAgent.loopHiddenCall) without taking over the visible one.
 */
object HiddenScreen {
    /** One element on the hidden screen with its centre. */
    class HNode(val text: String, val desc: String, val cx: Int, val cy: Int, val click: Boolean, val edit: Boolean)

    private const val W = 1080
    private const val H = 2340
    private const val DPI = 420

    private var display: VirtualDisplay? = null
    private var reader: ImageReader? = null
    private val main = Handler(Looper.getMainLooper())

    /** Id of the hidden display while one is open. */
    var displayId: Int? by mutableStateOf(null)
        private set

    /**
     * Opens the hidden display if none is open; returns its id or null when Android refuses it.
     * Off the main thread (the Shizuku tools run on IO) the opening runs on the main thread, whose
     * looper the indicator's bubble window needs, and this waits for it.
     */
    fun ensure(): Int? {
        displayId?.let { return it }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val done = CountDownLatch(1)
            main.post { runAndCountDown(done) }
            done.await(5, TimeUnit.SECONDS)
            return displayId
        }
        return open()
    }

    private fun runAndCountDown(done: CountDownLatch) {
        try { ensure() } finally { done.countDown() }
    }

    private fun open(): Int? {
        val dm = Graph.app.getSystemService(DisplayManager::class.java) ?: return null
        val r = ImageReader.newInstance(W, H, PixelFormat.RGBA_8888, 2)
        val vd: VirtualDisplay? = runCatching<VirtualDisplay?> {
            dm.createVirtualDisplay("studyhome-hidden", W, H, DPI, r.surface,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY)
        }.getOrNull()
        if (vd == null) { r.close(); return null }
        reader = r; display = vd
        displayId = vd.display.displayId
        HiddenIndicator.show(Graph.app)
        return displayId
    }

    /** Drops the id when the display is gone (e.g. after Shizuku or the app restarted). */
    fun auditAsync() {
        thread(name = "hidden-audit") {
            val id = displayId ?: return@thread
            val dm = Graph.app.getSystemService(DisplayManager::class.java)
            if (dm?.getDisplay(id) == null) main.post { release() }
        }
    }

    private fun release() {
        runCatching { display?.release() }
        runCatching { reader?.close() }
        display = null; reader = null; displayId = null
        HiddenIndicator.hide(Graph.app)
    }

    /** The latest frame of the hidden display, or null when none is open or nothing was drawn yet. */
    fun frame(): Bitmap? {
        val img = reader?.acquireLatestImage() ?: return null
        return try {
            val plane = img.planes[0]
            val rowPx = plane.rowStride / plane.pixelStride
            val bmp = Bitmap.createBitmap(rowPx, img.height, Bitmap.Config.ARGB_8888)
            bmp.copyPixelsFromBuffer(plane.buffer)
            Bitmap.createBitmap(bmp, 0, 0, img.width, img.height)
        } finally {
            img.close()
        }
    }

    /** Closes the hidden display and everything on it; [done] gets the outcome on the main thread. */
    fun closeAllAsync(done: (String) -> Unit) {
        main.post {
            val had = displayId != null
            release()
            done(if (had) "Closed the hidden screen." else "No hidden screen was open.")
        }
    }

    /** The elements the focus guard sees on the hidden display, in reading order. */
    fun agentScreen(): List<HNode> {
        val id = displayId ?: return emptyList()
        val svc = FocusGuardService.instance ?: return emptyList()
        val out = ArrayList<HNode>()
        for (w in svc.windowsOnAllDisplays.get(id).orEmpty()) {
            val stack = ArrayDeque<AccessibilityNodeInfo>()
            w.root?.let { stack.addLast(it) }
            while (stack.isNotEmpty()) {
                val n = stack.removeFirst()
                val text = if (n.isPassword) "[hidden]" else n.text?.toString().orEmpty()
                val desc = n.contentDescription?.toString().orEmpty()
                if (n.isVisibleToUser && (text.isNotBlank() || desc.isNotBlank() || n.isClickable || n.isEditable)) {
                    val r = Rect().also { n.getBoundsInScreen(it) }
                    out += HNode(text, desc, r.centerX(), r.centerY(), n.isClickable, n.isEditable)
                }
                for (i in 0 until n.childCount) n.getChild(i)?.let { stack.addLast(it) }
            }
        }
        return out
    }
}
