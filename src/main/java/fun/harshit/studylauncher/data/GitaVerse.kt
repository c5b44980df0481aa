package `fun`.harshit.studylauncher.data

/** One verse with its text and titled sections. */
data class GitaVerse(
        val chapter: Int,
        val verse: Int,
        val sanskrit: String,
        val transliteration: String,
        /** `(section name, body text)` pairs. */
        val sections: List<Pair<String, String>>,
        val sample: Boolean = false,
)
