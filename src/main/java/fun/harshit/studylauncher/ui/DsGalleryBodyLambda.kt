/*
 * Wraps DsGalleryBody as a ColumnScope composable value that can be passed as column content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val DsGalleryBodyLambda: @Composable ColumnScope.() -> Unit = {
    DsGalleryBody()
}
