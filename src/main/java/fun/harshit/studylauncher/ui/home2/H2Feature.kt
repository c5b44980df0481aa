package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Stable

/** A feature the user can find by its keywords and open directly. */
@Stable
class H2Feature(
    val id: String,
    val title: String,
    val icon: v0.g_2,
    val keywords: String,
    val open: () -> Unit,
)
