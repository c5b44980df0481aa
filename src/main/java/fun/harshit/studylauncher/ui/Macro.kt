package `fun`.harshit.studylauncher.ui

/**
 * Immutable holder of four strings: label, market, symbol and note.
 */
internal class Macro(val label: String, val market: String, val symbol: String, val note: String)
