package `fun`.harshit.studylauncher.ui

// Default per-item slot for the shelf list: always null.
private val NullItemKey: (Any?) -> Any? = { it?.let { null } }
