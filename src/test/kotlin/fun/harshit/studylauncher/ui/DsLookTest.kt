package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import `fun`.harshit.core.ds.ClarityPacks
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.MainActivity
import `fun`.harshit.studylauncher.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import `fun`.harshit.core.ds.Look as CoreLook

/** The design system as the launcher uses it: the look and accent picked in Settings › Home & look
 *  recolour what the launcher draws. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class DsLookTest {
    private var running: ActivityController<MainActivity>? = null

    @After fun down() { running?.pause()?.stop()?.destroy(); running = null; Screens.idle() }

    private fun home(): Activity {
        val c = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        running = c
        val a = c.get()
        settle(a)
        return a
    }

    private fun settle(a: Activity) = repeat(2) {
        repeat(8) { Screens.idle() }
        Screens.composeRoot(a.window.decorView)?.measureAndLayoutForTest()
    }

    /** The last node on screen with a text starting with [part] or a description containing it. */
    private fun shown(a: Activity, part: String): SemanticsNode? = Screens.nodes(a).lastOrNull { n ->
        n.boundsInWindow.width > 0 && n.boundsInWindow.height > 0 &&
            (Screens.texts(n).any { it.startsWith(part) } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { part in it })
    }

    private fun tap(a: Activity, part: String) {
        Screens.tap(a, shown(a, part) ?: error("no \"$part\" on screen:\n" + Screens.dump(a))); settle(a)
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

    /** Settings › Home & look › Look, from the new home's search. */
    private fun openLook(a: Activity) {
        tap(a, "Search"); tap(a, "Settings"); tap(a, "All settings"); tap(a, "Home & look"); tap(a, "Look")
    }

    /** Back from the Look section to the home. */
    private fun closeSettings(a: Activity) { tap(a, "Back"); tap(a, "Back") }

    @Test
    fun theLookPickedInSettingsRecoloursTheLauncher() {
        val a = home()
        openLook(a)
        tap(a, "Use Clarity Dark look")
        assertTrue(CoreLook.p.dark)
        assertEquals(ClarityPacks.DARK_ID, Graph.store.kvGet("look"))
        closeSettings(a)
        val before = brightness(a)

        openLook(a)
        tap(a, "Use Clarity Light look")
        assertFalse(CoreLook.p.dark)
        val light = Look.packs.first { it.id == ClarityPacks.LIGHT_ID }
        assertEquals(light.ink.toArgb(), `fun`.harshit.core.ds.ink.toArgb())
        assertEquals(light.textHi.toArgb(), `fun`.harshit.core.ds.TextHi.toArgb())
        assertEquals(ClarityPacks.LIGHT_ID, Graph.store.kvGet("look"))
        closeSettings(a)
        var after = brightness(a)
        repeat(50) { if (after <= before + 60) { Screens.idle(); after = brightness(a) } }
        assertTrue("light $after vs dark $before", after > before + 60)

        // A look of its own accent-less kind takes the accent picked beside it.
        openLook(a)
        tap(a, "Use Violet glass look")
        // The section folds when the look changes its kind of controls; open it again.
        if (shown(a, "Aqua accent") == null) tap(a, "Look")
        tap(a, "Aqua accent")
        assertEquals(1, Graph.store.accent)
        assertEquals(accents[1].second.first.toArgb(), `fun`.harshit.core.ds.violet.toArgb())
        tap(a, "Violet accent")
        assertEquals(accents[0].second.first.toArgb(), `fun`.harshit.core.ds.violet.toArgb())
        Look.set(Look.packs.indexOfFirst { it.id == ClarityPacks.DARK_ID })
    }
}
