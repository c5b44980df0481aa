/*
 * Quick Settings tile that shows whether the mode named Sleep is active and toggles it on tap. It
 * refreshes its state whenever it starts listening and after each click.
 */
package `fun`.harshit.studylauncher

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

class SleepTileService : TileService() {
    private fun refresh() {
        val tile = qsTile ?: return
        // The name match ignores case, and no active mode counts as off.
        val on = Modes.active()?.name.equals("Sleep", ignoreCase = true)
        tile.state = if (on) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = "Sleep"
        tile.updateTile()
    }

    override fun onStartListening() = refresh()

    override fun onClick() {
        if (Modes.active()?.name.equals("Sleep", ignoreCase = true)) Modes.end(this, true)
        else Modes.activate(this, "Sleep")
        refresh()
    }
}
