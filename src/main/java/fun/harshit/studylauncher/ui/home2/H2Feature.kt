package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.runtime.Stable

/** A feature the user can find by its keywords and open directly. */
@Stable
class H2Feature(
    val id: String,
    val title: String,
    val icon: ImageVector,
    val keywords: String,
    val open: () -> Unit,
)
