/*
 * Immutable value describing one settings category by id, title, icon and summary text.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.ui.graphics.vector.ImageVector

data class H2SettingsCat(val id: String, val title: String, val icon: ImageVector, val summary: String)
