package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.studylauncher.NotifExtractor
import `fun`.harshit.studylauncher.ParserPrefs
import `fun`.harshit.studylauncher.ShieldService

/**
 * The notification parsers: each turns matching notifications (payments, orders, rides, codes,
 * reminders) into events for the server, and can be switched off on its own.
 */
@Composable
fun NotificationParsersSettings() {
    val tick = remember { mutableStateOf(0) }
    CardNote("Parsers read the notifications Keel receives and turn the ones they know into events on your server. Switch off any you don't want.")
    // Read again after every switch, through the tick.
    val off = remember(tick.value) { ParserPrefs.disabled() }
    for (ex in ShieldService.extractors) {
        val n = ParserPrefs.count(ex.id)
        DsSwitchRow(
            ex.label, ex.id !in off, { on -> toggleExtractor(ex, tick, on) },
            description = ex.kinds + (if (n > 0) " · $n found" else ""),
        )
    }
}

private fun toggleExtractor(ex: NotifExtractor, tick: MutableState<Int>, on: Boolean) {
    ParserPrefs.setEnabled(ex.id, on)
    tick.value++
}
