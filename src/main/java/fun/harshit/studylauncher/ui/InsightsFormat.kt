package `fun`.harshit.studylauncher.ui

import java.util.Locale

/**
 * Example: "two-sum_ii" becomes "Two sum ii"; Locale.ROOT keeps the capital letter independent of
 * the device language.
 */
internal fun String.pretty(): String = replace('-', ' ').replace('_', ' ').replaceFirstChar { it.uppercase(Locale.ROOT) }

/**
 * Zero is shown as "+0", negatives keep their own minus sign, and null becomes "-".
 */
internal fun Int?.signed(): String = when {
    this == null -> "-"
    this >= 0 -> "+$this"
    else -> this.toString()
}

/** [Int?.signed], called with the value. */
@JvmName("signedOf")
internal fun signed(v: Int?): String = v.signed()

/** [String.pretty], called with the text. */
@JvmName("prettyOf")
internal fun pretty(s: String): String = s.pretty()
