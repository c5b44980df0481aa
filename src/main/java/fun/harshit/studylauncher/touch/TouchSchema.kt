package `fun`.harshit.studylauncher.touch

/** Fixed vocabulary of touch requests. */
object TouchSchema {
    const val VERSION = 1

    /** Sync mode names and the input manager's injection modes they stand for. */
    val SYNC_MODES: Map<String, Int> = mapOf(
        "async" to 0,
        "wait_for_result" to 1,
        "wait_for_finish" to 2,
    )
}
