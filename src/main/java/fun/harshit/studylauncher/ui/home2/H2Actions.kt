package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Stable

/** All interactions granted to feeds. */
@Stable
class H2Actions(
    val onLaunch: (`fun`.harshit.studylauncher.data.AppInfo) -> Unit,
    val onMenu: (`fun`.harshit.studylauncher.data.AppInfo) -> Unit,
    val onProblem: (String) -> Unit,
    val onTab: (Int) -> Unit,
    val onAsk: () -> Unit,
    val onSettings: () -> Unit,
    val onMyApps: () -> Unit,
    val onSearch: () -> Unit,
)
