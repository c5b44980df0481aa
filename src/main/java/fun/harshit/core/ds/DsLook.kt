package `fun`.harshit.core.ds

import android.graphics.Typeface

import androidx.compose.ui.text.font.FontFamily

internal val MonoFam = FontFamily.Monospace

internal val SerifFam = FontFamily.Serif

// System rounded sans-serif family; null if it cannot be created.
internal val RoundedFam: FontFamily? by lazy {
    // Any failure while building the family yields null, so callers must handle absence.
    runCatching {
        val tf = Typeface.create("sans-serif-rounded", Typeface.NORMAL)
        FontFamily(tf)
    }.getOrNull()
}
