package `fun`.harshit.studylauncher

/**
 * Raw JSON text cut to its first 1500 characters; anything longer is dropped.
 */
private suspend fun followCricket(): String =
    Graph.api.get("/actions/cricket/follow").toString().take(1500)
