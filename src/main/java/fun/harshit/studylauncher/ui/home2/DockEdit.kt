package `fun`.harshit.studylauncher.ui.home2

/** Dock editing controls: remove, move, add and reset. */
class DockEdit(
    val onRemove: (DockEntry) -> Unit,
    val onMove: (from: Int, to: Int) -> Unit,
    val onAdd: () -> Unit,
    val onReset: () -> Unit,
)
