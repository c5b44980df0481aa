/*
 * Renders one expand button whose click handler does nothing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsExpandButton

@Composable
private fun DsGalleryLambda17() {
    DsExpandButton(onClick = {})
}
