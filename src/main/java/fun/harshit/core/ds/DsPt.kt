package `fun`.harshit.core.ds

// 2D point.
data class DsPt(val x: Float, val y: Float)
