package `fun`.harshit.studylauncher.ui.home2

import android.view.View
import androidx.compose.runtime.Stable
import `fun`.harshit.studylauncher.ui.Problem

/** All interactions granted to feeds. */
@Stable
class H2Actions(
    val onLaunch: (`fun`.harshit.studylauncher.data.AppInfo) -> Unit,
    val onMenu: (View) -> Unit,
    val onProblem: (Problem) -> Unit,
    val onTab: (Int) -> Unit,
    val onAsk: () -> Unit,
    val onSettings: () -> Unit,
    val onMyApps: () -> Unit,
    val onSearch: () -> Unit,
)
