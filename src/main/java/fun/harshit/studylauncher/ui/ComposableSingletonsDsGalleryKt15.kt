/*
 * Gives a composable slot that shows one fixed string literal in the Ds.type.hero style.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds

internal val heroEmojiContent: @Composable () -> Unit = {
    Text("\ud83d\ude3a", style = Ds.type.hero)
}
