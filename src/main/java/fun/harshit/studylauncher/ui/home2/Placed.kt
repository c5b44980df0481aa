package `fun`.harshit.studylauncher.ui.home2

// A slot placed at a grid cell.
data class Placed(val slot: Slot, val row: Int, val col: Int)
