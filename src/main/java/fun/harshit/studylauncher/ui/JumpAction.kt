/*
 * Holds a jump action's key, icon, title, subtitle and run callback.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.vector.ImageVector

internal class JumpAction(val key: String, val icon: ImageVector, val title: String, val sub: String, val run: () -> Unit)
