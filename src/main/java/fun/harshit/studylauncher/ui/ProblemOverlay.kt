/*
 * Shows the problem sheet in an overlay while problemSlug holds a value. Setting it to null closes
 * the overlay.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ProblemOverlay(private val problemSlug: MutableState<String?>) {
    private val onDismiss = { problemSlug.value = null }

    @Composable fun Content() = Overlay("Problem", onDismiss) {
        // When the slug is null, the overlay body is empty.
        problemSlug.value?.let { ProblemSheet(it) { problemSlug.value = null } }
    }
}
