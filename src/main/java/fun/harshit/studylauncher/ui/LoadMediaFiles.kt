/*
 * Calls MediaFiles.load once each time this enters composition, not on recomposition.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import `fun`.harshit.studylauncher.data.MediaFiles

@Composable
internal fun LoadMediaFiles() {
    LaunchedEffect(Unit) { MediaFiles.load() }
}
