package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

// One change to apply to the synced state.
class SyncEvent(
    val kind: String,
    val payload: JsonObject,
    val ts: Long,                     // event time
    val dedupeKey: String             // identifies duplicate events
)
