/*
 * Renders a settings card with a header, then a column of list rows, then an optional privacy line
 * below that column. Only the store row acts on its own, by starting a view intent built from
 * storeId; the report row just forwards to the caller's callback.
 */
package `fun`.harshit.core.ds

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/**
 * Settings card for the running build: its version, package id, a link to its Keel Store
 * listing, an optional problem report row and an optional privacy note.
 */
@Composable
fun DsThisApp(
    versionName: String,
    versionCode: Long,
    packageId: String,
    storeId: String,
    modifier: Modifier = Modifier,
    privacy: String? = null,
    onReport: (() -> Unit)? = null,
) {
    // This is read during composition because the click lambda runs later, outside composable
    // scope, where LocalContext cannot be read.
    val ctx = LocalContext.current
    DsCard(modifier) {
        CardHeader("This app", icon = DsIcons.info)
        Column {
            DsListRow(
                "Version",
                subtitle = "$versionName (build $versionCode)",
            )
            DsListRow(
                "Package id",
                subtitle = packageId,
            )
            DsListRow(
                "Open in Keel Store",
                subtitle = "Updates, older builds and release notes",
                onClick = {
                    // Fails quietly when nothing handles the store link.
                    runCatching {
                        // The NEW_TASK flag lets the start work even when ctx is not an Activity.
                        ctx.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("keelstore://app/$storeId"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                },
                showChevron = true,
            )
            // The row exists only when a callback is supplied, so callers hide reporting by
            // passing null.
            if (onReport != null) {
                DsListRow(
                    "Report a problem",
                    onClick = onReport,
                    showChevron = true,
                )
            }
        }
        // Null, empty and whitespace-only notes all skip the text, so no empty padded line is
        // left.
        if (!privacy.isNullOrBlank()) {
            Text(
                privacy,
                style = Ds.type.secondary,
                color = textLo,
                modifier = Modifier.padding(top = Ds.space.s),
            )
        }
    }
}
