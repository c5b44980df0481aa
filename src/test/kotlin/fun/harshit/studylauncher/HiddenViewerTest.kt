package `fun`.harshit.studylauncher

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The hidden-screen viewer: what it says with no hidden screen, and its chips and buttons acting on one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HiddenViewerTest {
    private fun tapText(a: Activity, text: String) = Screens.tap(a, Screens.find(a, text) ?: error("no \"$text\" in:\n${Screens.dump(a)}"))

    /** Idles the main looper until [text] shows (replies come back from an IO thread). */
    private fun waitFor(a: Activity, text: String) {
        repeat(50) { if (Screens.find(a, text) != null) return; Screens.idle() }
        error("no \"$text\" in:\n${Screens.dump(a)}")
    }

    @Test
    fun viewerWithAndWithoutHiddenScreen() {
        Robolectric.buildActivity(HiddenViewerActivity::class.java).setup().use { c ->
            val a = c.get()
            Screens.idle()
            assertNotNull(Screens.find(a, "No hidden screen is open."))
            assertNull(Screens.find(a, "Take over"))
            assertNull(Screens.find(a, "0 fps"))
            tapText(a, "fps")
            assertNotNull(Screens.find(a, "0 fps"))
        }

        assertNotNull(HiddenScreen.ensure())
        Robolectric.buildActivity(HiddenViewerActivity::class.java).setup().use { c ->
            val a = c.get()
            Screens.idle()
            assertNull(Screens.find(a, "No hidden screen is open."))
            // Keys go through Shizuku, which is not running here: its reply shows as the note.
            tapText(a, "Back")
            waitFor(a, Shizuku.notReadyMessage(a).take(200))
            tapText(a, "Close")
            waitFor(a, "Closed the hidden screen.")
            assertNull(HiddenScreen.displayId)
            assertNotNull(Screens.find(a, "No hidden screen is open."))
            // The top bar's back arrow leaves the viewer.
            Screens.tap(a, Screens.nodes(a).first { "Back" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() })
            assertTrue(a.isFinishing)
        }
    }
}
