package `fun`.harshit.studylauncher.data

// Request to open a course's detail page, optionally at one video; [seq] makes
// repeated requests distinct.
data class YtOpen(val playlist: String, val video: String?, val seq: Long = System.nanoTime())
