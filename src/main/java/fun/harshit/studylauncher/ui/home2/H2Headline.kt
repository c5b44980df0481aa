package `fun`.harshit.studylauncher.ui.home2

/** A news headline. */
class H2Headline(val title: String, val source: String, val timeMs: Long, val image: String?, val link: String)
