/*
 * Finds a media controller from the active sessions visible to the ShieldService listener
 * component, preferring one that is playing.
 */
package `fun`.harshit.studylauncher.ui

import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState

import `fun`.harshit.studylauncher.ShieldService

object MediaNow {
    fun controller(ctx: Context): MediaController? {
        // Any exception in the lookup, such as missing notification access, becomes an empty list,
        // so the result is null.
        val result = runCatching {
            ctx.getSystemService(MediaSessionManager::class.java).getActiveSessions(
                ComponentName(ctx, ShieldService::class.java))
        }
        val activeSessions = result.getOrNull() ?: emptyList()
        // Prefer a session that is currently playing, else the first one
        return activeSessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: activeSessions.firstOrNull()
    }
}
