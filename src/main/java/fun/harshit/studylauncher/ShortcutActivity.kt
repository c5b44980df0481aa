/*
 * Maps a launch intent to one app action and then closes. The URI host is checked first and the
 * intent action second; both checks always run, so an intent matching both triggers two actions.
 * Values that match neither do nothing.
 */
package `fun`.harshit.studylauncher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

/** Invisible trigger that handles a shortcut by its URI host or intent action, then finishes. */
class ShortcutActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For focus, the last path segment is read as minutes. A missing or non-numeric value
        // gives 25, and the result is clamped to 5..240, so 300 becomes 240.
        when (intent.data?.host) {
            "focus" -> FocusSessions.start(this, (intent.data?.lastPathSegment?.toIntOrNull() ?: 25).coerceIn(5, 240))
            "stop" -> FocusSessions.stop(this)
            "water" -> {
                // Each water shortcut adds a fixed 250 ml.
                Graph.store.addWater(250)
                Toast.makeText(this, "Water: ${Graph.store.waterToday()} / ${Graph.store.waterGoal} ml", Toast.LENGTH_SHORT).show()
                // Refreshes the widgets so they show the new total.
                QuickWidget.updateAll(this)
            }
            "ask" -> openLauncher(this, "ask")
            "news" -> openLauncher(this, "news")
            "search" -> openLauncher(this, "search")
            "toolbox" -> openLauncher(this, "toolbox")
            "find" -> FindPhone.start(this)
            "briefing" -> CoroutineScope(Dispatchers.IO).launch {
                // Runs in a standalone IO scope with the application context, so finishing the
                // activity does not cancel it.
                InfoTools.run(applicationContext, "briefing", JsonObject(emptyMap()))
            }
            "markets" -> openLauncher(this, "markets")
            "plot" -> openLauncher(this, "plot")
            "cricket" -> openLauncher(this, "cricket")
            "life" -> openLauncher(this, "life")
            "foryou" -> openLauncher(this, "foryou")
            "report" -> Reports.share(this)
            "sleep" -> Modes.activate(this, "Sleep")
            "pomodoro" -> FocusSessions.startPomodoro(this)
        }
        when (intent.action) {
            "com.example.studylauncher.FOCUS_25" -> FocusSessions.start(this, 25)
            "com.example.studylauncher.ASK" -> openLauncher(this, "ask")
            "com.example.studylauncher.SEARCH" -> openLauncher(this, "search")
            "com.example.studylauncher.POMODORO" -> FocusSessions.startPomodoro(this)
            "com.example.studylauncher.FIND_PHONE" -> FindPhone.start(this)
            "com.example.studylauncher.SLEEP" -> Modes.activate(this, "Sleep")
            "com.example.studylauncher.DAILY" -> Graph.study.state.daily?.slug?.let {
                // Opens the daily problem in another app by explicit class name. It is skipped
                // when there is no daily problem or slug.
                startActivity(Intent().setClassName("com.example.leetcodecompanion", "com.example.leetcodecompanion.MainActivity")
                    .putExtra("problem", it).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // Closes whether or not any branch matched.
        finish()
    }
}
