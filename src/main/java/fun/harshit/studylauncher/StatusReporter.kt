package `fun`.harshit.studylauncher

import android.content.Context

/** Reports this phone's state to the server as a phone-status row on the event ingest. */
object StatusReporter {
    fun post(ctx: Context) = LauncherSync.postStatus(ctx)
}
