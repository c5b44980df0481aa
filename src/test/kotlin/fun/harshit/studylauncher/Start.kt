package `fun`.harshit.studylauncher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import `fun`.harshit.core.suite.Server
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.OtherApps
import stubs.StubServer
import java.io.File
import kotlin.system.exitProcess

/** Starts the launcher in its host (Robolectric) for a person: the stand-in server, then MainActivity through
 *  the real App with a HOME intent (or `-Dopen=VALUE` as the `open` extra); prints the texts on screen and
 *  saves target/screen.png. Not run by a plain `mvn test` (the name does not match *Test).
 *  MainActivity is looked up by name, so this runner builds while the activity is still held out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Start {
    @Test
    fun start() {
        val server = StubServer.start()
        Server.baseUrl = server.baseUrl
        // The other apps the launcher calls (companion token, suite tools, theme, phone).
        OtherApps.register(RuntimeEnvironment.getApplication())
        // The phone's own apps, as a drawer would find them.
        listOf("Calculator", "Calendar", "Camera", "Clock", "Contacts", "Files", "Maps", "Messages", "Phone", "Photos")
            .forEach { Screens.install("com.android.${it.lowercase()}", it) }
        try {
            @Suppress("UNCHECKED_CAST")
            val main = Class.forName("fun.harshit.studylauncher.MainActivity") as Class<Activity>
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            System.getProperty("open")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("open", it) }
            val activity = Robolectric.buildActivity(main, intent).setup().get()
            repeat(10) { Screens.idle() }
            val png = Screens.screenshot(activity, File(System.getProperty("open.png", "target/screen.png")))
            println("== ${activity.javaClass.name} is showing:\n${Screens.dump(activity)}\n== screenshot: ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }

    companion object {
        @JvmStatic fun main(args: Array<String>) {
            val r = JUnitCore.runClasses(Start::class.java)
            r.failures.forEach { println(it.trace) }
            exitProcess(if (r.wasSuccessful()) 0 else 1)
        }
    }
}
