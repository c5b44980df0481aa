/*
 * Four Compose colors and a stripes flag, all defaulted, so CatLook() needs no arguments.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Color

data class CatLook(
    val base: Color = Color(4288322726L),
    val ruff: Color = Color(4293518038L),
    val stripe: Color = Color(4284309612L),
    val eye: Color = Color(4291335726L),
    val hasStripes: Boolean = true,
)
