/*
 * Shows a missed-call pill with the caller's name; tapping it opens the dialer with the number
 * filled in.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.down

@Composable
internal fun NowBarMissedPill(name: String, ctx: Context, number: String) {
    Pill("Missed: " + name.take(18), down, DsIcons.person) {
        // NEW_TASK lets a non-Activity context start the dialer; if the launch fails, the tap does
        // nothing.
        runCatching {
            ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
