package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import `fun`.harshit.core.ds.ClarityPacks
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import `fun`.harshit.core.ds.Look as CoreLook

/** The design system as the launcher uses it: the look picked in Settings recolours what the
 *  launcher draws, and the design gallery opens from Settings › System. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DsGalleryTest {
    private fun home(): Activity {
        val a = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        repeat(5) { Screens.idle() }
        return a
    }

    private fun nodes(root: View): List<SemanticsNode> {
        val r = Screens.composeRoot(root) ?: return emptyList()
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        walk(r.semanticsOwner.rootSemanticsNode)
        return out
    }

    private fun labels(n: SemanticsNode) = Screens.texts(n) + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every window's root view, the newest (topmost) first: sheets and dialogs are windows of their own. */
    private fun roots(): List<View> {
        val g = Class.forName("android.view.WindowManagerGlobal")
        val wm = g.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = g.getDeclaredField("mViews").apply { isAccessible = true }.get(wm) as List<View>
        return views.reversed()
    }

    /** The first shown node (on any window) that [pick] accepts, letting the launcher settle up to ~5 s. */
    private fun waitFor(what: String, pick: (SemanticsNode) -> Boolean): Pair<View, SemanticsNode> {
        repeat(100) {
            for (r in roots()) nodes(r).firstOrNull { pick(it) && !it.boundsInWindow.isEmpty }?.let { return r to it }
            Screens.idle(); Thread.sleep(30)
        }
        throw AssertionError("$what never showed:\n" + roots().flatMap(::nodes).joinToString("\n") { labels(it).toString() })
    }

    private fun tap(text: String) {
        val (root, node) = waitFor("\"$text\"") { text in labels(it) }
        val c = node.boundsInWindow.center
        val t = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
        Screens.idle()
    }

    /** The mean brightness (0..255) of what the window draws. */
    private fun brightness(a: Activity): Double {
        val v = a.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        var sum = 0L; var n = 0
        for (y in 0 until bmp.height step 8) for (x in 0 until bmp.width step 8) {
            val p = bmp.getPixel(x, y); sum += ((p shr 16 and 255) + (p shr 8 and 255) + (p and 255)) / 3; n++
        }
        return sum.toDouble() / n
    }

    @Test
    fun theLookPickedInSettingsRecoloursTheLauncher() {
        val a = home()
        val dark = Look.packs.indexOfFirst { it.id == ClarityPacks.DARK_ID }
        val light = Look.packs.indexOfFirst { it.id == ClarityPacks.LIGHT_ID }
        Look.set(dark); repeat(3) { Screens.idle() }
        assertTrue(CoreLook.p.dark)
        assertEquals(Look.packs[dark].ink.toArgb(), `fun`.harshit.core.ds.ink.toArgb())
        val before = brightness(a)

        Look.set(light); repeat(3) { Screens.idle() }
        assertFalse(CoreLook.p.dark)
        assertEquals(Look.packs[light].ink.toArgb(), `fun`.harshit.core.ds.ink.toArgb())
        assertEquals(Look.packs[light].textHi.toArgb(), `fun`.harshit.core.ds.TextHi.toArgb())
        assertEquals(ClarityPacks.LIGHT_ID, Graph.store.kvGet("look"))
        val after = brightness(a)
        assertTrue("light $after vs dark $before", after > before + 60)
        Look.set(dark)
    }
}
