package `fun`.harshit.studylauncher

/**
 * Raw JSON text cut to its first 1500 characters; anything longer is dropped.
 */
private suspend fun watchInterviewRadar(): String =
    Graph.api.get("/actions/interview-radar/watch").toString().take(1500)
