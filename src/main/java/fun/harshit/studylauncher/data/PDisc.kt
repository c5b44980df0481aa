/*
 * Holds three immutable string lists: names, arrays and fields.
 */
package `fun`.harshit.studylauncher.data

class PDisc(
    val names: List<String>,
    val arrays: List<String>,
    val fields: List<String>
)
