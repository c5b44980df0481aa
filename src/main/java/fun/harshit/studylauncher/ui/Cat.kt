/*
 * Pairs a string id with a Compose ImageVector icon.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.vector.ImageVector

internal class Cat(
    val id: String,
    val icon: ImageVector,
)
