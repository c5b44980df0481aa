package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject

private suspend fun runProbe(a: JsonObject): Any? {
    // A missing prompt is passed on as an empty string.
    val prompt = ConfigTools.s(a, "prompt").orEmpty()
    return NanoProbe.run(prompt)
}
