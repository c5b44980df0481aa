/*
 * Quick Settings tile that toggles a focus session through FocusSessions and redraws its state and
 * subtitle after each tap and whenever the tile starts listening.
 */
package `fun`.harshit.studylauncher

import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

/** Quick Settings tile: one tap starts a 25-minute focus block, or stops it. */
class FocusTileService : TileService() {
    override fun onStartListening() = refresh()

    override fun onClick() {
        val s = Graph.store
        if (s.sessionActive) FocusSessions.stop(this) else FocusSessions.start(this, 25)
        refresh()
    }

    private fun refresh() {
        val t = qsTile ?: return
        val s = Graph.store
        t.state = if (s.sessionActive) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        t.label = "Focus"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) t.subtitle =
            if (s.sessionActive)
                "${(s.sessionEndsAt - System.currentTimeMillis()) / 60_000 + 1}" + " min left"
            else "Start 25 min"
        t.updateTile()
    }
}
