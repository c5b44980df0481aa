/*
 * Shows loading, empty and error states together: two buttons write a nullable status string that
 * DsLoadSwap reads, followed by empty-state and error samples whose callbacks do nothing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsLoadSwap

@Composable
private fun DsGalleryLambda16() {
    // Kept across recompositions by remember; null is the starting value, so the first frame shows
    // the unloaded side.
    var status by remember { mutableStateOf<String?>(null) }

    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.S)) {
        DsButton("Load", { status = "Loaded: skeleton cross-dissolved into content" },
            style = DsButtonStyle.Tonal)
        // Setting null puts DsLoadSwap back in its starting state, so Load and Reset can be
        // pressed any number of times.
        DsButton("Reset", { status = null }, style = DsButtonStyle.Ghost)
    }

    // A null status shows the skeleton, a value swaps in the content.
    DsLoadSwap(
        status,
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = Ds.space.S),
        {},
        {},
    )

    DsEmpty(
        icon = "",
        title = "Chikku is sleeping",
        body = "Solve one problem to wake the cat.",
        actionLabel = "Pick a problem",
        onAction = {},
    ) {}

    // onRetry is a no-op, so tapping retry changes nothing on screen.
    DsError(message = "The server did not answer.", onRetry = {})
}
