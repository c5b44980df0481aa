package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.data.AppInfo

// What the app library needs to render: apps, folders, features, display options
// and per-app lookups (label, badge count, lock state).
class LibModel(
    val apps: List<AppInfo>,
    val folders: Map<String, Set<String>>,
    val features: List<H2Feature>,
    val iconShape: Int,
    val showLabels: Boolean,
    val name: (AppInfo) -> String,
    val badge: (String) -> Int,
    val locked: (String) -> Boolean,
)
