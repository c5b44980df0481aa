package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.Graph

/**
 * [JarvisBrain] wired to the authed `/actions/jarvis/ask` endpoint. The body is encoded by
 * [JarvisWire] and sent through `Api.postLong`; the reply is decoded, again, by [JarvisWire].
 * Errors propagate to the caller.
 */
object ServerJarvisBrain : JarvisBrain {
    /**
     * Nothing is caught here, so network and decode failures reach the caller.
     */
    override suspend fun ask(req: JarvisRequest): JarvisResult =
        JarvisWire.decode(Graph.api.postLong(PATH, JarvisWire.encode(req)))

    const val PATH = "/actions/jarvis/ask"
}
