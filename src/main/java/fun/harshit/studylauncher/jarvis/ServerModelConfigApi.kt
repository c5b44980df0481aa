package `fun`.harshit.studylauncher.jarvis

import `fun`.harshit.studylauncher.Graph
import java.util.concurrent.CancellationException

/** ModelConfigApi backed by the server's jarvis model-config endpoints. load() returns null and
 *  save() returns false on failure; cancellation is rethrown. */
object ServerModelConfigApi : ModelConfigApi {
    /**
     * Network and parse errors both turn into null. CancellationException is rethrown so coroutine
     * cancellation still propagates instead of reading as a failed load.
     */
    override suspend fun load(): ModelCatalog? = try {
        ModelConfigCodec.parse(Graph.api.get("/actions/jarvis/models", auth = false))
    } catch (e: CancellationException) { throw e } catch (e: Exception) { null }

    override suspend fun save(cfg: Map<BrainCategory, BrainChoice>): Boolean = try {
        // The response body is ignored. Success means only that the put did not throw.
        Graph.api.put("/actions/jarvis/model-config", body = ModelConfigCodec.encode(cfg))
        true
    } catch (e: CancellationException) { throw e } catch (e: Exception) { false }
}
