package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PDs
import `fun`.harshit.studylauncher.data.PErr
import `fun`.harshit.studylauncher.data.PPanel
import `fun`.harshit.studylauncher.data.PlotEngine
import kotlinx.coroutines.withTimeoutOrNull

// Plot computation runs on the client, so it is capped at 20 seconds.
private suspend fun plotWithTimeout(panel: PPanel, ds: PDs, rng: Long): PData =
    withTimeoutOrNull(20_000) { PlotEngine.run(panel, ds, rng) } ?: PErr("timed out after 20 s")
