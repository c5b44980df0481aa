/*
 * Fronts a ProviderBus: the provider list and the grouped summary answers sit in TtlCache
 * instances, and tool specs, snapshots and call routing all start from that cached provider list.
 */
package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.cancellation.CancellationException

class JarvisAppHub(
    private val bus: ProviderBus,
    private val now: () -> Long = System::currentTimeMillis,
    discoverTtlMs: Long = 2 * 60_000,
    snapshotTtlMs: Long = 45_000
) {
    /**
     * Default lifetime is 2 * 60_000 = 120000 ms; snapshot answers default to 45000 ms.
     */
    private val discovered = TtlCache<List<ProviderInfo>>(discoverTtlMs, now)
    private val snap = TtlCache<Map<String, Map<String, String?>>>(snapshotTtlMs, now)

    /**
     * A null from the cache becomes an empty list.
     */
    suspend fun providers(): List<ProviderInfo> = discovered.get { bus.discover() } ?: emptyList()

    suspend fun specs() =
        JarvisApps.specs(providers())

    /** Result of each provider's summary tools, grouped by app, for the device snapshot (cached for snapshotTtlMs). */
    suspend fun answers(): Map<String, Map<String, String?>> = snap.get {
        val out = mutableMapOf<String, MutableMap<String, String?>>()
        for ((info, tool, args) in JarvisApps.summaryCalls(providers())) {
            // A failed call stores null for that tool and keeps the app's other answers;
            // cancellation is rethrown so it still propagates.
            out.getOrPut(info.app) { mutableMapOf() }[tool] =
                runCatching { bus.call(info.authority, tool, args) }
                    .onFailure { if (it is CancellationException) throw it }
                    .getOrNull()
        }
        out
    } ?: emptyMap()

    suspend fun snapshot(extra: Map<String, String> = emptyMap()) =
        Snapshot.build(answers(), extra)

    /** Routes a tool call to the provider that owns it. Null if no provider matches. */
    suspend fun run(name: String, args: JsonObject): String? {
        val (info, tool) = JarvisApps.route(name, providers()) ?: return null
        // A null reply becomes a message, so run returns null only when no route matched.
        return bus.call(info.authority, tool, args.toString())
            ?: "${info.app} did not answer. Is it installed and allowed to share tools?"
    }
}
