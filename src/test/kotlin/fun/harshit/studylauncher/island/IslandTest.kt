package `fun`.harshit.studylauncher.island

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import `fun`.harshit.core.suite.Island
import `fun`.harshit.core.suite.IslandActivity
import `fun`.harshit.studylauncher.FocusSessions
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.Screens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class IslandTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Hands each start request the hub made to the service, as Android would; returns the overlay's texts. */
    private fun runService(): List<String> {
        Screens.idle()
        val svc = Robolectric.buildService(IslandService::class.java).create()
        while (true) {
            val i = shadowOf(app).nextStartedService ?: break
            if (i.component?.className != IslandService::class.java.name) continue
            svc.withIntent(i).startCommand(0, 1)
            repeat(5) { Screens.idle() }
        }
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val views: List<View> = ReflectionHelpers.getField<List<View>>(global, "mViews").toList()
        val out = ArrayList<String>()
        views.forEach { v ->
            val root = Screens.composeRoot(v) ?: return@forEach
            fun walk(n: SemanticsNode) {
                out += Screens.texts(n)
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it }
                n.children.forEach(::walk)
            }
            walk(root.semanticsOwner.rootSemanticsNode)
        }
        return out
    }

    @Test
    fun islandShowsAnotherAppsPublishAndAFocusSession() {
        ShadowSettings.setCanDrawOverlays(true)
        assertNull(IslandHub.setOn(app, true))
        assertTrue(Island.publish(app, IslandActivity(id = "t1", app = "org.example.timer", title = "Tea timer", subtitle = "3 min")))
        val shown = runService()
        assertTrue(shown.toString(), shown.any { "Tea timer" in it })

        FocusSessions.start(app, 25)
        IslandHub.syncSoon(app)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        val focus = runService()
        assertTrue(focus.toString(), "Focus" in focus)

        // The pill's End button, as the service sends it for the launcher's own capsule.
        app.sendBroadcast(Intent(app, IslandActionReceiver::class.java).putExtra("id", "focus").putExtra("action", "stop"))
        Screens.idle()
        assertFalse(Graph.store.sessionActive)
    }
}
