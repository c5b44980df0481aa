package `fun`.harshit.studylauncher.data

/** Panel data case: a table of text cells, one list per row in [cols] order. */
class PTable(val cols: List<String>, val rows: List<List<String>>) : PData()
