/*
 * Holds one mission's fields as an immutable value with structural equality.
 */
package `fun`.harshit.studylauncher.data

data class Mission(val name: String, val kind: String, val deadline: String,
    val problems: Int, val focusMin: Int, val appPkg: String)
