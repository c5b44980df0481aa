package `fun`.harshit.studylauncher.ui.home2

/**
 * Display classes chosen by window width:
 * - [Cover]  2 cols, below 600dp
 * - [Inner]  4 cols, from 600dp up
 */
enum class DisplayClass(val cols: Int, val key: String) {
    Cover(2, "cover"),
    Inner(4, "inner");

    companion object {
        fun of(widthDp: Int): DisplayClass = if (widthDp >= 600) Inner else Cover
    }
}
