/*
 * Builds the Reminders and routines section straight from Store values and its change methods. It
 * holds Pomodoro length steppers, switches with hour steppers for the briefing and the nudge, a
 * weekly review switch, and a note on studyhome links. Each briefing, nudge or weekly change
 * writes to Store first and then calls Briefing.schedule, so scheduling reads the new values.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.Briefing
import `fun`.harshit.studylauncher.data.Store

// ---- Reminders & routines --------------------------------------------------
@Composable
internal fun RemindersBody(store: Store, context: Context) {
    // changePomodoro always takes both lengths, so each stepper passes the other stored value
    // unchanged. Setting focus to 30 keeps the current break.
    StepperPair(
        StepperSpec("Pomodoro focus", store.pomodoroWork, { store.changePomodoro(it, store.pomodoroBreak) }, " min"),
        StepperSpec("Pomodoro break", store.pomodoroBreak, { store.changePomodoro(store.pomodoroWork, it) }, " min"),
    )

    SwitchRow("Morning briefing", null, store.briefingOn) {
        store.changeBriefing(it, store.briefingHour)
        Briefing.schedule(context)
    }
    // The hour stepper shows only while its switch is on. Its callback passes true, so moving the
    // hour keeps the briefing enabled.
    if (store.briefingOn) Stepper("Briefing at", store.briefingHour, ":00") {
        store.changeBriefing(true, it)
        Briefing.schedule(context)
    }
    SwitchRow("Evening streak nudge", null, store.nudgeOn) {
        store.changeNudge(it, store.nudgeHour)
        Briefing.schedule(context)
    }
    if (store.nudgeOn) Stepper("Nudge at", store.nudgeHour, ":00") {
        store.changeNudge(true, it)
        Briefing.schedule(context)
    }
    SwitchRow("Weekly AI review (Sunday 6 pm)", null, store.weeklyOn) {
        store.changeWeekly(it)
        Briefing.schedule(context)
    }

    Note(
        "NFC sticker or QR code: make a link like studyhome://focus/45, studyhome://pomodoro, " +
            "studyhome://stop or studyhome://find and write it to a tag (any NFC writer app) or " +
            "print it as a QR code. Tap or scan to start."
    )
}
