/*
 * Pairs a group name and its Int-and-String tab pairs with filled and outline icons.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.vector.ImageVector

internal class TabGroup(
    val name: String,
    val tabs: List<Pair<Int, String>>,
    val icon: ImageVector,
    val iconOutline: ImageVector,
)
