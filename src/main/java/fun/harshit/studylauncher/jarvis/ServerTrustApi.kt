package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.Graph
import java.util.concurrent.CancellationException

/** TrustApi backed by the server's jarvis trust endpoint. load() returns null and save() returns
 *  false on failure; cancellation is rethrown. */
object ServerTrustApi : TrustApi {
    override suspend fun load(): Trust? = try {
        // Both a failed request and an unparseable body yield null. Cancellation is rethrown, not
        // swallowed.
        TrustCodec.parse(Graph.api.get("/actions/jarvis/trust", auth = false))
    } catch (e: CancellationException) { throw e } catch (e: Exception) { null }

    override suspend fun save(t: Trust): Boolean = try {
        // Only a thrown exception counts as failure. The response body is not inspected.
        Graph.api.put("/actions/jarvis/trust", body = TrustCodec.encode(t))
        true
    } catch (e: CancellationException) { throw e } catch (e: Exception) { false }
}
