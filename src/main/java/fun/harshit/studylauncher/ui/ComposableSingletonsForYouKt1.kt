/*
 * Draws a card header titled Important emails that asks the user to connect a Google account; the
 * ColumnScope argument goes unused.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.CardHeader

object ComposableSingletonsForYouKt1 {
    @Composable
    operator fun invoke(s: ColumnScope) {
        CardHeader(
            title = "Important emails",
            subtitle = "Connect your Google account to see them here",
        )
    }
}
