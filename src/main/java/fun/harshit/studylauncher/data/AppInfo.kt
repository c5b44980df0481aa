package `fun`.harshit.studylauncher.data

import p0.U_2

/** A launchable app as the launcher sees it. */
data class AppInfo(
    val pkg: String,
    val label: String,
    val icon: U_2,
    val category: String = "Other",
)
