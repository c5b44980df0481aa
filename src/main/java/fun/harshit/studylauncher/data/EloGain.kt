package `fun`.harshit.studylauncher.data

/**
 * A single Elo update: [slug] is the model key, [delta] the rating change,
 * [outcome] the result and [atMs] the time in milliseconds.
 */
data class EloGain(val slug: String, val delta: Int, val outcome: Int, val atMs: Long)
