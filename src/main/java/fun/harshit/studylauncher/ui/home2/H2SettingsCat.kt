package `fun`.harshit.studylauncher.ui.home2

import v0.g_2

/**
 * One settings category, compared by value across all four fields.
 */
data class H2SettingsCat(val id: String, val title: String, val icon: g_2, val summary: String)
