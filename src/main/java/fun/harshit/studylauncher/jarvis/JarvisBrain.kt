package `fun`.harshit.studylauncher.jarvis

/**
 * A brain that answers a [JarvisRequest].
 */
interface JarvisBrain {
    /**
     * Suspending, so it must be called from a coroutine; yields one JarvisResult per request.
     */
    suspend fun ask(req: JarvisRequest): JarvisResult
}
