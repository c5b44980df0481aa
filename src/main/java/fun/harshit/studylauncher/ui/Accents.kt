package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Color

/**
 * Each entry pairs an accent name with two colours.
 */
val accents: List<Pair<String, Pair<Color, Color>>> = listOf(
    "Violet" to (Color(0xFF8B7CF6) to Color(0xFF5B4BC4)),
    "Aqua" to (Color(0xFF2DD4BF) to Color(0xFF0F766E)),
    "Rose" to (Color(0xFFFB7185) to Color(0xFFBE123C)),
    "Sky" to (Color(0xFF38BDF8) to Color(0xFF0369A1)),
    "Lime" to (Color(0xFFA3E635) to Color(0xFF3F6212)),
    "Sunset" to (Color(0xFFFB923C) to Color(0xFF9A3412)),
)
