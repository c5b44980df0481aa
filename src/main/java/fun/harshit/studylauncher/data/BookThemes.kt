/*
 * Fixed colour choices for the reader: four BookTheme palettes, the first two flagged light and
 * the last two dark, and four highlight colours.
 */
package `fun`.harshit.studylauncher.data

import android.graphics.Color

object BookThemes {
    val list = listOf(
        BookTheme(Color.parseColor("#FFFFFF"), Color.parseColor("#1B1B1B"), Color.parseColor("#2F5D9E"), true),
        BookTheme(Color.parseColor("#F4ECD8"), Color.parseColor("#3B2F20"), Color.parseColor("#8A4B1E"), true),
        BookTheme(Color.parseColor("#1E1E22"), Color.parseColor("#D8D8DC"), Color.parseColor("#8FB4E8"), false),
        BookTheme(Color.parseColor("#000000"), Color.parseColor("#B8B8BC"), Color.parseColor("#7FA6DD"), false),
    )
    val highlight = listOf("#FFD54F", "#81C784", "#64B5F6", "#F48FB1")
        .map { Color.parseColor(it) }
    /**
     * Same order as highlight, so one index gives both a colour and its label.
     */
    val highlightNames = listOf("Yellow", "Green", "Blue", "Pink")
}
