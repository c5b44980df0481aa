/*
 * Reader colour scheme: background, text and accent colour ints, plus a light flag.
 */
package `fun`.harshit.studylauncher.data

class BookTheme(val bg: Int, val fg: Int, val accent: Int, val light: Boolean)
