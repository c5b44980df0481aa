package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.Paper

/** Sends the "stop" control for strategy [id]. */
internal suspend fun stopStrategy(id: String) {
	// Failures and cancellation propagate to the caller unhandled.
	Paper.control(id, "stop")
}
