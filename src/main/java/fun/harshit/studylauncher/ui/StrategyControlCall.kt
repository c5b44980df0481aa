/*
 * Packs an id and an action into a suspend call that passes both to Paper.control.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.data.Paper

internal class StrategyControlCall(
    private val id: String,
    private val action: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        Paper.control(id, action)
    }
}
