package `fun`.harshit.studylauncher.data

/** A saved data source. */
data class PDs(val id: String, val name: String, val type: String, val url: String = "", val headers: String = "")
