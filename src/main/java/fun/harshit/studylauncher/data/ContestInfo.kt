package `fun`.harshit.studylauncher.data

/** The next contest: its start and length in seconds. */
data class ContestInfo(val slug: String, val title: String, val startSec: Long, val durationSec: Long)
