package `fun`.harshit.studylauncher.data

import androidx.compose.ui.graphics.ImageBitmap

/** A launchable app as the launcher sees it. */
data class AppInfo(
    val pkg: String,
    val label: String,
    val icon: ImageBitmap,
    val category: String = "Other",
)
