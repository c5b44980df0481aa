package `fun`.harshit.studylauncher

/** This phone's own mirror switches: the master switch and the local kill switch. */
data class MirrorLocal(val master: Boolean, val kill: Boolean)
