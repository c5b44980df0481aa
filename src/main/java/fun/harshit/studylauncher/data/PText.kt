package `fun`.harshit.studylauncher.data

/** Panel data case: text to show as is. */
class PText(val text: String) : PData()
