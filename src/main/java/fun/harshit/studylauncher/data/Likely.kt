/*
 * Holds a slug and title with its count of mentions.
 */
package `fun`.harshit.studylauncher.data

class Likely(val slug: String, val title: String, val mentions: Int)
