package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Stable
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState
import `fun`.harshit.studylauncher.ui.FocusState

/**
 * What the feeds render: the [snap] plus the live [study]/[focus] state,
 * the [src], the installed [apps] and the [store].
 */
@Stable
class H2Data(
    val snap: H2Snap,
    val study: StudyState,
    val focus: FocusState,
    val src: H2Source,
    val apps: List<AppInfo>,
    val store: Store? = null,
)
