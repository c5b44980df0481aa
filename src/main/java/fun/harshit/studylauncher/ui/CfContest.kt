package `fun`.harshit.studylauncher.ui

/** A contest: id, name, start time and duration in seconds. */
internal class CfContest(val id: Long, val name: String, val startSec: Long, val durSec: Long)
