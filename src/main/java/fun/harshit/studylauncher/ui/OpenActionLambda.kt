package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent

// Starts the activity for an intent action, then closes search; a failure to start is ignored.
internal fun openAction(ctx: Context, action: String, onClose: () -> Unit) {
    // NEW_TASK lets a non-activity context start the activity.
    runCatching { ctx.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    // Runs even when starting failed.
    onClose()
}
