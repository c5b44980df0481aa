/*
 * Provides noArgs, which builds a new, empty JsonObject on every call.
 */
@file:JvmName("JarvisAppsKt")

package `fun`.harshit.studylauncher.jarvis

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

fun noArgs(): JsonObject = buildJsonObject { }
