package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import java.util.concurrent.CancellationException

/**
 * Deletes strategy [id], reports it and calls [onGone].
 * On failure the error is shown and [busy] is cleared again.
 */
internal suspend fun deleteStrategy(
	id: String,
	strategy: PaperStrategy,
	busy: MutableState<Boolean>,
	snack: DsSnack,
	onGone: () -> Unit,
) {
	busy.value = true
	try {
		Paper.remove(id)
		snack.say("Deleted " + strategy.name)
		onGone()
	} catch (e: CancellationException) {
		// Cancellation is rethrown so it propagates instead of showing as a failed delete; busy
		// stays true then.
		throw e
	} catch (e: Exception) {
		snack.say(e.message ?: "Could not delete")
		// busy is cleared only on failure; after success the card is gone.
		busy.value = false
	}
}
