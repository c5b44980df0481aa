/*
 * Draws the play icon in violet at the design system's icon size, passing null as its description.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.violet

internal val PlayIconLambda: @Composable () -> Unit = {
    DsIcon(DsIcons.play, null, tint = violet, size = Ds.size.icon)
}
