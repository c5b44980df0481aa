package `fun`.harshit.core.ds

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/** [DsSnack] backed by a [SnackbarHostState]. */
internal class HostSnack(
  val state: SnackbarHostState,
  val scope: CoroutineScope,
) : DsSnack {
  private fun show(message: String, actionLabel: String?, ms: Long, onAction: (() -> Unit)?) {
    // Replace any visible snack immediately — newest wins.
    state.currentSnackbarData?.dismiss()
    scope.launch {
      if (actionLabel == null) {
        // No action: a short snackbar that dismisses itself.
        state.showSnackbar(message, duration = SnackbarDuration.Short)
        return@launch
      }
      // Action-bearing: race the action against an auto-dismiss window so
      // the snackbar clears even if the user never taps.
      val result = withTimeoutOrNull(ms) {
        state.showSnackbar(
          message = message,
          actionLabel = actionLabel,
          withDismissAction = false,
          duration = SnackbarDuration.Indefinite,
        )
      }
      if (result == SnackbarResult.ActionPerformed) onAction?.invoke()
    }
  }

  /**
   * Action snackbars clear after 5 s if untouched.
   */
  override fun say(message: String, actionLabel: String?, onAction: (() -> Unit)?) =
    show(message, actionLabel, ms = 5000, onAction = onAction)

  override fun sayFor(message: String, actionLabel: String?, durationMs: Long, onAction: (() -> Unit)?) =
    show(message, actionLabel, ms = durationMs.coerceIn(1_000L, 30_000L), onAction = onAction)
}
