/*
 * Holds four lateinit brushes with the width, height and key they belong to. The sizes start at
 * -1.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.ui.graphics.Brush

internal class AuroraCache {
    var w = -1f
    var h = -1f
    var key = 0L
    lateinit var base: Brush
    lateinit var b1: Brush
    lateinit var b2: Brush
    lateinit var b3: Brush
}
