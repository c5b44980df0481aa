package `fun`.harshit.studylauncher.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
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

/** The design system as the launcher uses it: the look picked in Settings recolours what the
 *  launcher draws. */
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
        repeat(5) { Screens.idle() }
        return a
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
        var after = brightness(a)
        repeat(50) { if (after <= before + 60) { Screens.idle(); Thread.sleep(30); after = brightness(a) } }
        assertTrue("light $after vs dark $before", after > before + 60)
        Look.set(dark)
    }
}
