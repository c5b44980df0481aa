package `fun`.harshit.studylauncher.ui

import android.os.Build
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.studylauncher.data.SpNow
import `fun`.harshit.studylauncher.data.SpotifyRepo
import kotlinx.coroutines.CoroutineScope

/** Start playback on this phone. Picks the smartphone entry whose name matches the model string
 *  case-insensitively, else falls back to the first smartphone entry in the device list.
 */
internal suspend fun playOnThisPhone(
    snack: DsSnack,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    now: MutableState<SpNow?>,
) {
    val devices = SpotifyRepo.devices()
    // A model-name match wins; otherwise the first smartphone is taken, which need not be this
    // phone.
    val mine = devices?.firstOrNull { it.type == "Smartphone" && it.name.equals(Build.MODEL, ignoreCase = true) }
        ?: devices?.firstOrNull { it.type == "Smartphone" }
    when {
        // A null list means the server could not list devices at all; an empty list falls through
        // to the not-showing message below.
        devices == null -> snack.say(
            "Open the Spotify app on this phone once, then tap play. The server cannot list devices yet.",
        )
        mine == null -> snack.say("This phone is not showing in Spotify. Open the Spotify app on it first.")
        else -> control(scope, busy, snack, now) { SpotifyRepo.play(deviceId = mine.id) }
    }
}
