/*
 * Null-tolerant readers of one object key over kotlinx.serialization trees, giving null or an
 * empty list when the receiver isn't an object, the key is absent or the value has another kind.
 */
package `fun`.harshit.studylauncher.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun JsonElement?.str(key: String): String? = (this as? JsonObject)?.get(key).let {
    val p = it as? JsonPrimitive
    // JsonNull is a JsonPrimitive too, so it must be excluded here.
    if (p == null || p is JsonNull) null else p.content
}

fun JsonElement?.dbl(key: String): Double? = str(key)?.toDoubleOrNull()

/**
 * Parses as a double and then truncates, so "3.9" gives 3 and "1e3" gives 1000.
 */
fun JsonElement?.int_(key: String): Int? = str(key)?.toDoubleOrNull()?.toInt()

fun JsonElement?.obj(key: String): JsonObject? = (this as? JsonObject)?.get(key) as? JsonObject

fun JsonElement?.arr(key: String): List<JsonElement> =
    ((this as? JsonObject)?.get(key) as? JsonArray) ?: emptyList()

/**
 * Unlike the others, this throws on a non-array or an out-of-range index.
 */
fun JsonElement.at(i: Int): JsonElement = (this as JsonArray)[i]

fun JsonElement?.int(key: String): Int? = int_(key)

// The same readers called as plain functions, str(o, "key").
@JvmName("strOf") fun str(o: JsonElement?, key: String): String? = o.str(key)
@JvmName("dblOf") fun dbl(o: JsonElement?, key: String): Double? = o.dbl(key)
@JvmName("intOf") fun int(o: JsonElement?, key: String): Int? = o.int_(key)
@JvmName("objOf") fun obj(o: JsonElement?, key: String): JsonObject? = o.obj(key)
@JvmName("arrOf") fun arr(o: JsonElement?, key: String): List<JsonElement> = o.arr(key)
