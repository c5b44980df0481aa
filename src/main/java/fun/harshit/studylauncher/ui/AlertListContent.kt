/*
 * Renders saved alerts from a list of JSON elements, one row per alert with an on/off switch and
 * an options menu whose only entry deletes the alert after a confirmation. When the list is empty
 * and there is no error, it shows an empty state whose action opens the creation form. Switch
 * changes and confirmed deletes each launch a coroutine in the shared scope and pass along the
 * same tick state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

internal class AlertListContent(
    private val last: Double,
    private val error: MutableState<String?>,
    private val conds: SnapshotStateList<CondDraft>,
    private val creating: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val tick: MutableIntState
) {

    @Composable
    operator fun invoke(list: List<JsonElement>) {
        // The error check keeps the empty state hidden when the list is empty only because loading
        // failed.
        if (list.isEmpty() && error.value == null) {
            DsEmpty(
                "\ud83d\udd14",
                "No alerts yet",
                body = "Create one to be notified when a price or indicator condition is met.",
                actionLabel = "New alert",
                onAction = { addDraft(conds, creating, last) }
            )
        }
        for ((i, a) in list.withIndex()) {
            // Only the exact string "false" disables a row, so a missing field (null) or any other
            // value shows the alert as enabled.
            var enabled = !(a.str("enabled") == "false")

            // The alert's id is used as the key when present, so a row keeps its state when the
            // list reorders; without an id it falls back to its position, e.g. "0".
            key(
                ((a.str("id") ?: i.toString()))
            ) {
                val mp = Modifier
                val f2 = (1f)
                val fq = mp.fillMaxWidth((f2))
                val dsstagger = fq.dsStagger((i))

                Row(
                    modifier = dsstagger,
                    verticalAlignment = (Alignment.CenterVertically)
                ) {
                    var sweightalert = ((a.str("name") ?: "Alert"))

                    // it is the switch's new value, passed on as the enabled flag.
                    val onCk: (Boolean) -> Unit = {
                        run {
                            setAlertEnabled(scope, a, tick, it)
                        }
                    }

                    DsSwitchRow(
                        (sweightalert),
                        (enabled),
                        ((onCk)),
                        (Modifier.weight((1f), (true))),
                        (describe(a))
                    )
                    var strdelcalert = (("It is removed from your server and stops notifying you."))

                    var onDel = {
                        deleteAlert(scope, a, tick)
                    }

                    // The menu item calls askDelAlert rather than deleteAlert, so deletion goes
                    // through the confirmation built here.
                    val askDelAlert = rememberConfirm(
                        ("Delete this alert?"),
                        (strdelcalert),
                        onConfirm = ((onDel))
                    )

                    var cond0 = (("Delete alert"))

                    val onAtn: () -> Unit = { askDelAlert() }

                    DsMenu(
                        (listOf(DsMenuItem((cond0), ((onAtn)), (true)))),
                        contentDescription = ("Alert options")
                    )
                }
            }
        }
    }

    private companion object {

        // Opens the creation form, seeding a price condition when there is none yet.
        fun addDraft(conds: SnapshotStateList<CondDraft>, creating: MutableState<Boolean>, last: Double) {
            // Existing drafts are kept, so reopening the form does not clear conditions already
            // entered.
            creating.value = true
            if (conds.isEmpty()) {
                val draft = CondDraft("price")
                // Only a positive last price is copied in through fmtNum; with 0.0 the draft keeps
                // the value CondDraft gives it.
                if (last > 0) draft.value = fmtNum(last)
                conds.add(draft)
            }
        }

        /**
         * The inner call has a different parameter list, so it resolves to the three-argument
         * setAlertEnabled rather than recursing into this one.
         */
        private fun setAlertEnabled(scope: CoroutineScope, a: JsonElement, tick: MutableIntState, enabled: Boolean) {
            scope.launch {
                setAlertEnabled(a, enabled, tick)
            }
        }

        /**
         * As above, the inner call resolves to the two-argument deleteAlert, not to this wrapper.
         */
        private fun deleteAlert(scope: CoroutineScope, a: JsonElement, tick: MutableIntState) {
            scope.launch {
                deleteAlert(a, tick)
            }
        }

    }

}
