package `fun`.harshit.studylauncher.ui

/**
 * One chapter's name, summary and verse count.
 */
internal class GitaChapter(val name: String, val about: String, val verses: Int)
