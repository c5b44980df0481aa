package `fun`.harshit.studylauncher.jarvis

import java.util.Locale

/**
 * Dependency-free Hindi/Hinglish fast-path: maps spoken stop/confirm/dismiss phrases to a
 * canonical English phrase.
 */
object HindiFast {

    private val stop = setOf(
        // Hinglish
        "ruko", "ruk jao", "ruk jaao", "rukiye", "bas", "bas karo", "chup", "chup raho", "band karo",
        // Devanagari
        "बंद करो", "रुको", "रुक जाओ", "रुकिए", "बस", "बस करो", "चुप", "चुप रहो"
    )

    private val yes = setOf(
        "haan", "han", "haa", "ha", "haan ji", "ji", "ji haan", "theek hai", "thik hai", "bilkul",
        "हाँ", "हां", "हाँ जी", "हां जी", "जी", "जी हाँ", "जी हां", "ठीक है", "बिल्कुल", "ओके"
    )

    private val no = setOf(
        "nahi", "nahin", "nahi ji", "mat karo", "mat",
        "नहीं", "नहीं जी", "मत करो", "मत"
    )

    /**
     * Exact matching keeps this apart from the thanks set, so "धन्यवाद बस" maps to "goodbye" and
     * "धन्यवाद" alone to "got it".
     */
    private val bye = setOf(
        "alvida", "phir milte hain", "अलविदा", "फिर मिलते हैं", "धन्यवाद बस"
    )

    private val thanks = setOf(
        "shukriya", "dhanyavad", "शुक्रिया", "धन्यवाद"
    )

    /** Trim, lowercase and collapse whitespace/punctuation runs into single spaces. */
    private fun clean(s: String): String =
        s.trim().lowercase(Locale.ROOT)
            .replace(Regex("[\\s.,!?।|]+"), " ")
            .trim()

    /** The canonical English phrase for a fast-path command, or null if [text] is not one. */
    fun canonical(text: String): String? {
        // The whole cleaned phrase must match exactly: "Ruko!!" becomes "ruko" and matches, while
        // "ruko please" gives null.
        val t = clean(text)
        return when {
            t in stop -> "stop"
            t in yes -> "yes"
            t in no -> "no"
            t in bye -> "goodbye"
            t in thanks -> "got it"
            else -> null
        }
    }
}
