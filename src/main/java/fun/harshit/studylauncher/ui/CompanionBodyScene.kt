package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip

/** Game chips: a Stop chip while a game runs, otherwise one chip per game plus Rename. */
private class CompanionBodyScene(
    private val ctl: CsControl,
    private val rename: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Tapping a game chip requests that game; Stop requests -1.
        if (ctl.game != 0) DsChip("Stop", true, { ctl.gameReq = -1 })
        else {
            // Game ids 1 to 3 go into gameReq. While ctl.game is nonzero a game is running, so
            // only Stop shows.
            DsChip("Catch the mouse", false, { ctl.gameReq = 1 })
            DsChip("Butterfly", false, { ctl.gameReq = 2 })
            DsChip("Yarn soccer", false, { ctl.gameReq = 3 })
            // Rename sits beside the game chips
            DsChip("Rename", false, rename)
        }
    }
}
