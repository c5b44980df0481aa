package `fun`.harshit.studylauncher.ui

// Which gesture the active pager swipe is, if any.
enum class DsSwipeMode { None, Edge, Middle }
