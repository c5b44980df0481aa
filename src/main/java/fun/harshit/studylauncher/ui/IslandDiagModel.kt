package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.island.IslandDiag
import `fun`.harshit.studylauncher.island.IslandQueue

/**
 * Snapshot of the island diagnostics state that the UI renders.
 */
data class IslandDiagModel(
    val serviceRunning: Boolean,
    val overlayAllowed: Boolean,
    val batteryUnrestricted: Boolean,
    val now: Long,
    val entries: List<IslandQueue.Info>,
    val events: List<IslandDiag.Event>,
    val listAgeMs: Long? = null,
    val hapticsOn: Boolean = true,
    val reduceOn: Boolean = false,
)
