package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Live stream over the relay WebSocket, reconnecting with backoff. The
 * bearer token rides a header, never the URL.
 */
fun connect(perp: Boolean, names: List<String>): Flow<Pair<String, String>> = flow {
    var failures = 0
    while (true) {
        var failure: Exception? = null
        try {
            emitAll(callbackFlow<Pair<String, String>> {
                // The token is read on every connect, so a token saved in
                // Settings is picked up by the next attempt; a missing token
                // fails with 401.
                val token = Graph.store.token ?: throw RelayException("Add your tracker token in Settings.", 401)
                val socket = Markets.wsClient.newWebSocket(
                    Request.Builder()
                        .url(MarketRelay.wsUrl("https://relay.example", perp, names))
                        .header("Authorization", "Bearer $token")
                        .build(),
                    object : WebSocketListener() {
                        override fun onOpen(webSocket: WebSocket, response: Response) {
                            MarketRelay.noteOk()
                        }
                        override fun onMessage(webSocket: WebSocket, text: String) {
                            failures = 0 // a delivered message resets the backoff
                            // A frame that is not a JSON object carrying both "stream" and "data"
                            // is skipped instead of closing the stream.
                            runCatching {
                                val obj = Json.parseToJsonElement(text).jsonObject
                                val stream = obj["stream"]?.jsonPrimitive?.content
                                val data = obj["data"]
                                if (stream != null && data != null) {
                                    MarketRelay.noteTick(System.currentTimeMillis())
                                    trySend(stream to data.toString())
                                }
                            }
                        }
                        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                            // A rejected handshake carries a non-2xx response
                            // to classify; anything else counts as the relay
                            // being unavailable.
                            val ex = if (response != null && !response.isSuccessful) {
                                MarketRelay.classify(response.code, "", response.header("Retry-After"), System.currentTimeMillis())
                            } else RelayException("Server relay unavailable, retrying", 0, null, true)
                            close(ex)
                        }
                        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                            // Ends the inner flow normally, so the loop reconnects with failure
                            // still null.
                            close(null)
                        }
                    })
                // Keeps the inner flow open until a callback calls close(); the socket is
                // cancelled whenever collection ends, cancellation included.
                awaitClose { socket.cancel() }
            })
        } catch (e: CancellationException) {
            // Cancellation of the collector must propagate; caught as an ordinary failure, it
            // would be retried and the loop would never stop.
            throw e
        } catch (e: Exception) {
            failure = e
        }
        // After any stream end: note a failure if there was one, wait, retry.
        val ex = failure as? RelayException
        val retryAfter = ex?.retryAfterMs
        // A clean close or a classified rejection such as 401 is not noted as a failure; only
        // unavailability and unexpected errors are.
        if (failure != null && (ex == null || ex.unavailable)) MarketRelay.noteFailure()
        val delayMs = MarketRelay.nextDelayMs(failures, Math.random(), retryAfter)
        MarketRelay.noteRetryAt(System.currentTimeMillis() + delayMs)
        delay(delayMs)
        // Counted after every attempt, clean closes included; only a delivered message resets it.
        failures++
    }
}
