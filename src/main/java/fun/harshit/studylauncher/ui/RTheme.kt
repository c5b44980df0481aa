package `fun`.harshit.studylauncher.ui

/** Colour palette: background, foreground, accent and whether it is light. */
class RTheme(val bg: Int, val fg: Int, val accent: Int, val light: Boolean)
