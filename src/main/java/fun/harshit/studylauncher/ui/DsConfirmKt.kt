package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import `fun`.harshit.core.ds.DsDialog

/**
 * State helper for a destructive confirmation dialog. Call the returned lambda to show the dialog.
 */
@Composable
fun rememberConfirm(
    title: String,
    message: String? = null,
    confirmLabel: String = "Delete",
    cancelable: Boolean = true,
    onConfirm: () -> Unit
): () -> Unit {
    // Saveable, so an open dialog survives configuration changes.
    var show by rememberSaveable { mutableStateOf(false) }
    val currentOnConfirm by rememberUpdatedState(onConfirm)

    if (show) {
        val dismiss = { show = false }
        // Closing first lets onConfirm reopen the dialog by calling the trigger again.
        val confirm = {
            show = false
            currentOnConfirm()
        }

        DsDialog(title, dismiss, confirmLabel, confirm, null, message, cancelable, null)
    }

    // Remembered so callers get the same lambda on every recomposition.
    val trigger = remember { { show = true } }
    return trigger
}

/**
 * [rememberConfirm] variant that carries a target value for the action, e.g. the row being deleted.
 * Pass [title]/[message] as functions of that target to label the dialog.
 */
@Composable
fun <T> rememberConfirmFor(
    title: (T) -> String,
    message: ((T) -> String)? = null,
    confirmLabel: String = "Delete",
    cancelable: Boolean = true,
    onConfirm: (T) -> Unit
): (T) -> Unit {
    // Plain remember, as T need not be saveable, so a pending target is lost on configuration
    // change.
    var pending by remember { mutableStateOf<T?>(null) }
    val currentOnConfirm by rememberUpdatedState(onConfirm)
    val target = pending

    // Null means closed, so calling the trigger with null never opens the dialog.
    if (target != null) {
        val titleText = title(target)
        val dismiss = remember { { pending = null } }
        // Keyed on target so confirm never acts on a stale one.
        val confirm = remember(target) {
            {
                pending = null
                currentOnConfirm(target)
            }
        }

        DsDialog(titleText, dismiss, confirmLabel, confirm, null, message?.invoke(target), cancelable, null)
    }

    val trigger = remember { { t: T -> pending = t } }
    return trigger
}
