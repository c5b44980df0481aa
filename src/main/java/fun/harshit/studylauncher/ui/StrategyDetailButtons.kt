/*
 * Renders the action buttons for one strategy's detail screen and routes each tap. Reset, delete
 * and go-live only set the shared dialog state to a key such as "reset". Live-mode start and stop
 * do the same. Paper-mode start and stop pass a Paper.control call to runDetail, together with the
 * scope, snack, busy flag and reload state. Every button is disabled while busy is true.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import kotlinx.coroutines.CoroutineScope

internal fun onStart(
    s: PaperStrategy,
    dialog: MutableState<String?>,
    id: String,
    scope: CoroutineScope,
    snack: DsSnack,
    busy: MutableState<Boolean>,
    reload: IntState,
) {
    // A live strategy only opens the "start" dialog; any other mode calls Paper.control
    // immediately and passes the "Started" snack text.
    if (s.mode == "live") dialog.value = "start"
    else runDetail(scope, snack, busy, reload, "Started ${s.name}") { Paper.control(id, "start") }
}

internal fun onStop(
    s: PaperStrategy,
    dialog: MutableState<String?>,
    id: String,
    scope: CoroutineScope,
    snack: DsSnack,
    busy: MutableState<Boolean>,
    reload: IntState,
) {
    // The same mode check as onStart: only "live" goes through the "stop" dialog.
    if (s.mode == "live") dialog.value = "stop"
    else runDetail(scope, snack, busy, reload, "Stopped ${s.name}") { Paper.control(id, "stop") }
}

// Prefills the capital field with the strategy's starting capital before asking for confirmation.
internal fun onReset(
    capital: MutableState<String>,
    dialog: MutableState<String?>,
    s: PaperStrategy,
) {
    // Commas are stripped so the field holds a plain number; if paperMoney gives "10,000", the
    // field gets "10000".
    capital.value = paperMoney(s.capital0).replace(",", "")
    dialog.value = "reset"
}

internal fun onDelete(dialog: MutableState<String?>) {
    dialog.value = "delete"
}

internal fun onGoLive(dialog: MutableState<String?>) {
    dialog.value = "golive"
}

@Composable
internal fun StrategyDetailButtons(
    s: PaperStrategy,
    dialog: MutableState<String?>,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    snack: DsSnack,
    reload: IntState,
    id: String,
    capital: MutableState<String>,
    liveReady: Boolean,
) {
    // Stop and Start are never both shown; any status other than "running" shows Start.
    if (s.status == "running") {
        DsButton("Stop", { onStop(s, dialog, id, scope, snack, busy, reload) }, enabled = !busy.value, style = DsButtonStyle.Tonal)
    } else {
        DsButton("Start", { onStart(s, dialog, id, scope, snack, busy, reload) }, icon = DsIcons.Play, enabled = !busy.value, style = DsButtonStyle.Tonal)
    }
    DsButton("Reset", { onReset(capital, dialog, s) }, icon = DsIcons.Refresh, enabled = !busy.value, style = DsButtonStyle.Ghost)
    DsButton("Delete", { onDelete(dialog) }, icon = DsIcons.Delete, enabled = !busy.value, style = DsButtonStyle.Danger)
    if (s.mode == "paper") {
        // Go live appears only in paper mode and also needs liveReady.
        DsButton("Go live", { onGoLive(dialog) }, icon = DsIcons.Lock, enabled = !busy.value && liveReady, style = DsButtonStyle.Tonal)
    }
}
