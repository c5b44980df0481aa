package `fun`.harshit.studylauncher.jarvis

/** A tiny m:ss clock formatter. */
fun elapsedText(ms: Long): String =
    "%d:%02d".format(ms / 1000 / 60, (ms / 1000) % 60)
