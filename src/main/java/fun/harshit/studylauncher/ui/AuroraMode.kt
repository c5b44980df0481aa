package `fun`.harshit.studylauncher.ui

// Background style: Full = animated aurora; Grid = static grid; Off = no background.
enum class AuroraMode { Full, Grid, Off }
