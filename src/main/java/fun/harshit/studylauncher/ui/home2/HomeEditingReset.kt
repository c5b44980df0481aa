package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// While not editing, a long press switches the home screen into edit mode.
internal suspend fun PointerInputScope.resetEditing(editing: Boolean, setEditing: (Boolean) -> Unit) {
    val onLongPress: (Offset) -> Unit = { setEditing(true) }
    // While editing, no detector is installed and this returns at once, so long presses are not
    // handled here.
    if (!editing) detectTapGestures(onLongPress = onLongPress)
}
