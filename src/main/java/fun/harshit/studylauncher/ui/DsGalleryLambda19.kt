package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsListRow

@Composable
private fun DsGalleryLambda19() {
    // Only title and subtitle are set; other row parameters keep their defaults.
    DsListRow(
        title = "Long-press for a menu",
        subtitle = "Also a TalkBack custom action: More options",
    )
}
