package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.Paper

/**
 * Passes the result of Paper.listText through unchanged, typed as Any?.
 */
private suspend fun listPaperText(): Any? = Paper.listText()
