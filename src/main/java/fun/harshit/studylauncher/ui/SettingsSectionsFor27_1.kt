/*
 * Wraps AskSettings in a ColumnScope composable lambda, passing the app list through unchanged.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.studylauncher.data.AppInfo

internal fun SettingsSectionFor27(
    apps: List<AppInfo>,
): @Composable ColumnScope.() -> Unit = { AskSettings(apps) }
