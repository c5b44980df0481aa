package `fun`.harshit.studylauncher.jarvis

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// Releases the audio player when the composable leaves the composition; errors are swallowed.
class AudioBoxOnDispose(
    private val scope: DisposableEffectScope,
    private val player: MediaPlayer?,
) : DisposableEffectResult {

    /**
     * A null player is skipped. A released MediaPlayer must never be used again.
     */
    override fun dispose() {
        runCatching {
            player?.release()
        }
    }
}
