/*
 * Draws one swipe-demo list row, titled with the given string, on a full-width card background
 * with medium rounded corners.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.cardBg

@Composable
fun DsGalleryLambda20Item5(t: String) {
    Box(
        Modifier.fillMaxWidth()
            .background(cardBg, Ds.shape.medium),
    ) {
        // The subtitle is fixed; only the title changes from call to call.
        DsListRow(t, subtitle = "Swipe me")
    }
}
