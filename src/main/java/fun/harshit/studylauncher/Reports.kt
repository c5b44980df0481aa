package `fun`.harshit.studylauncher

import android.content.Context
import android.content.Intent

/** Weekly report for the referee, shared through the system chooser. */
object Reports {
    fun weeklyText(): String {
        val s = Graph.store; val st = Graph.study.state
        val solved = st.week.sum()
        // Focus covers the last seven days, while unlocks use overridesThisWeek, so their spans
        // can differ.
        val focus = s.focusMinutesLastDays(7).sum()
        val unlocks = s.overridesThisWeek()
        val wins = s.pauseWins
        return buildString {
            append("Keel weekly report: solved ")
            append(solved).append(" problems this week (streak ")
            append(st.streak).append(" days), ")
            append(focus).append(" focus minutes, ")
            append(unlocks).append(" unlock passes used, ")
            append(wins).append(" mindful pauses resisted.")
        }
    }

    fun share(ctx: Context) {
        val r = Graph.store
        val name = r.refereeName
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, weeklyText())
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A blank referee name
        // gives the generic chooser title.
        ctx.startActivity(
            Intent.createChooser(send, if (name.isNullOrBlank()) "Send report" else "Send report to $name").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
