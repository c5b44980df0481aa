package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonObject

/** Status code and optional JSON body of an action request. */
data class ActionResponse(val code: Int, val body: JsonObject?)
