/*
 * Holds one jump entry with a group and an integer score; app stays null unless an AppInfo is
 * passed.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.vector.ImageVector
import `fun`.harshit.studylauncher.data.AppInfo

internal class JumpItem(
    val key: String,
    val icon: ImageVector,
    val title: String,
    val sub: String,
    val group: String,
    val score: Int,
    val app: AppInfo? = null,
    val run: () -> Unit,
)
