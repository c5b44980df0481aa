package `fun`.harshit.studylauncher.jarvis

/**
 * Picks the on-device voice for a reply: the saved one by name, else an installed offline voice in
 * the text's language (Hindi or English), preferring India, then higher quality, then name.
 */
object VoicePick {
    /** One installed voice, as the engine reports it. */
    data class Cand(
        val name: String,
        val lang: String,
        val country: String,
        val quality: Int,
        val network: Boolean,
        val installed: Boolean,
    )

    fun choose(cands: List<Cand>, hindi: Boolean, saved: String): Cand? {
        cands.firstOrNull { it.name == saved }?.let { return it }
        val lang = if (hindi) "hi" else "en"
        return cands.filter { it.lang == lang && !it.network && it.installed }
            .sortedWith(
                compareByDescending<Cand> { it.country == "IN" }
                    .thenByDescending { it.quality }
                    .thenBy { it.name },
            ).firstOrNull()
    }
}
