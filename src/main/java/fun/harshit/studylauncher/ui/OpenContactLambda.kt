package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent

// Opens the contact; a failure to start is ignored.
internal fun openContact(ctx: Context, hit: ContactHit) {
    // NEW_TASK allows a non-activity context; unlike openAction, search is not closed here.
    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, hit.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
