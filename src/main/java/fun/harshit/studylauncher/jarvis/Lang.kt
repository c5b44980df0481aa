/*
 * Guesses Hindi or English from the share of Devanagari characters, and picks a reply language
 * from a preference, which is first normalized to "en", "hi" or "auto". Only "auto" falls back to
 * the heard language, then the session language.
 */
package `fun`.harshit.studylauncher.jarvis

/** Tiny, dependency-free language detection for Hindi/English. */
object Lang {
    fun detect(text: String): String {
        var letters = 0
        for (c in text) {
            if (c.isLetter()) letters++
        }
        if (letters == 0) return "en"
        // Devanagari characters are counted over the whole text, marks included.
        var devanagari = 0
        for (c in text) {
            if (isDevanagari(c)) devanagari++
        }
        // Hindi needs Devanagari to be at least a third of the letter count, e.g. 4 of 12 gives 12
        // >= 12, so "hi".
        return if (devanagari * 3 >= letters) "hi" else "en"
    }

    /**
     * A non-null heard value other than "en" or "hi" yields null without consulting session.
     */
    fun forAsk(pref: String?, heard: String?, session: String?): String? = when (normalizePref(pref)) {
        "en" -> "en"
        "hi" -> "hi"
        else -> when (val lang = heard ?: session) {
            "en", "hi" -> lang
            else -> null
        }
    }

    fun label(lang: String): String = if (lang == "hi") "हिन्दी" else "English"
    fun isHindiText(text: String): Boolean = detect(text) == "hi"
    fun isDevanagari(c: Char): Boolean = c.code in 0x0900..0x097F
    fun normalizePref(v: String?): String = when (v?.lowercase()) {
        "en", "english" -> "en"
        "hi", "hindi" -> "hi"
        else -> "auto"
    }
}
