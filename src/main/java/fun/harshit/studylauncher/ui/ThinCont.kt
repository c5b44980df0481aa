package `fun`.harshit.studylauncher.ui



/**
 * Keeps one video and one audio Triple together.
 */
internal class ThinCont(val video: Triple<*, *, *>, val audio: Triple<*, *, *>)
