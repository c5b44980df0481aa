/*
 * Holds fixed Compose text styles for the launcher's clock faces, timer and readouts, each an
 * immutable value on one shared object. None of them sets a font family. The digit-showing styles
 * turn on the OpenType "tnum" feature so every digit takes the same width and the time does not
 * shift sideways as it changes.
 */
package `fun`.harshit.core.ds

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The launcher-specific text styles: clock faces, the timer face, and readouts.
 */
object LauncherType {

    /** The large clock — heavy, tabular. */
    val clock = TextStyle(
        fontSize = 54.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 56.sp,
        letterSpacing = (-1).sp,
        fontFeatureSettings = "tnum",
    )

    /** A compact clock face. */
    val clockCompact = TextStyle(
        fontSize = 36.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 38.sp,
        letterSpacing = (-1).sp,
        fontFeatureSettings = "tnum",
    )

    /** The time-of-day words line. */
    val clockWords = TextStyle(
        fontSize = 26.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 32.sp,
    )

    /** The timer face. */
    val timer = TextStyle(
        fontSize = 40.sp,
        fontWeight = FontWeight.W500,
        lineHeight = 46.sp,
        fontFeatureSettings = "tnum",
    )

    /**
     * Sits between clockCompact (36sp) and clock (54sp) at 40sp bold, keeping their -1sp tracking
     * and tabular digits; 44sp line height adds 4sp of leading.
     */
    val clockBand = TextStyle(
        fontSize = 40.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 44.sp,
        letterSpacing = (-1).sp,
        fontFeatureSettings = "tnum",
    )

    /**
     * A smaller band face at 30sp over a 34sp line, with the same bold weight, tracking and
     * tabular digits.
     */
    val clockBandSmall = TextStyle(
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 34.sp,
        letterSpacing = (-1).sp,
        fontFeatureSettings = "tnum",
    )

    /** Quiet tabular readout. */
    val readout = TextStyle(
        fontSize = 22.sp,
        lineHeight = 28.sp,
        fontFeatureSettings = "tnum",
    )
}
