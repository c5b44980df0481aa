package `fun`.harshit.core.ds

// Elevation = 4 depths.
enum class DsLevel { Base, Raised, Float, Pop }
