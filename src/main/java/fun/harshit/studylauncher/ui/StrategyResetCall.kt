/*
 * Packs an id and an optional value into a suspend call that sends a "reset" action to
 * Paper.control.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.Paper

internal class StrategyResetCall(
    private val id: String,
    private val value: Double?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        Paper.control(id, "reset", value)
    }
}
