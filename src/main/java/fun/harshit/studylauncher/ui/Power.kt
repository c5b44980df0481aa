/*
 * Turns the system power-save flag, read through Graph's app context, into a Long multiplier.
 */
package `fun`.harshit.studylauncher.ui

import android.os.PowerManager
import `fun`.harshit.studylauncher.Graph

// mult = 3 in Battery Saver, otherwise 1 (also 1 if the state can't be read).
object Power {
  fun mult(): Long = if (runCatching {
    Graph.app.getSystemService(PowerManager::class.java)?.isPowerSaveMode == true
  }.getOrDefault(false)) 3L else 1L
}
