/*
 * Top-level helpers that join strings, write preferences and read one back into Compose state,
 * pack float arithmetic into a Long with packFloats, test text against a regex or a lowercased
 * substring, start a JSON object, add fades to motion transitions, and throw a null-parameter
 * exception. The functions share no state and need no call order.
 */
package `fun`.harshit.core.ds

import android.content.SharedPreferences
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.packFloats
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.jvm.internal.Intrinsics
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** String joins other files call by name. */
object CoreHelpers {
    fun concatPair(a: String, b: String): String = a + b

    fun concatStrings(a: String, b: String): String = StringBuilder(a).append(b).toString()
}

fun buildThree(a: String, b: String, c: String): StringBuilder = StringBuilder(a).append(b).append(c)

/**
 * The count comes first, so joinThree(3, "a", "b") gives "3ab".
 */
fun joinThree(count: Int, first: String, second: String): String = count.toString() + first + second

fun buildWithLong(text: String, value: Long, suffix: String): StringBuilder = StringBuilder(text).append(value).append(suffix)

fun concatLong(value: Long, suffix: String): String = value.toString() + suffix

/**
 * substring throws when start is negative or past the end. The result is the builder's whole
 * contents, including any earlier text, not only the appended part.
 */
fun appendSubstring(text: String, start: Int, name: String, builder: StringBuilder): String {
    val part = text.substring(start)
    builder.append(part)
    return builder.toString()
}

/**
 * apply() updates the in-memory preferences at once and writes to disk in the background, so no
 * write result reaches the caller.
 */
fun putStringPref(preferences: SharedPreferences, key: String, value: String) {
    preferences.edit().putString(key, value).apply()
}

fun putBooleanPref(preferences: SharedPreferences, key: String, value: Boolean) {
    preferences.edit().putBoolean(key, value).apply()
}

/**
 * For example, 2, 3, 4 and 1 give 2·3·4 + 1 = 25.
 */
fun scaleAndOffset(a: Float, b: Float, c: Float, d: Float): Float = a * b * c + d

/**
 * d becomes the first packed float and c − a·b the second; a=2, b=3, c=10, d=1 packs (1, 4).
 */
fun packOffset(a: Float, b: Float, c: Float, d: Float): Long = packFloats(d, c - a * b)

/**
 * The pattern is compiled on each call, and matches() needs the whole input to match, not just a
 * part of it.
 */
fun matchesRegex(regex: String, name: String, input: String): Boolean {
    val pattern = Pattern.compile(regex)
    return pattern.matcher(input).matches()
}

fun appendTypeNames(
    type: Class<*>,
    builder: StringBuilder,
    separator: String,
    element: JsonElement,
    suffix: String,
) {
    // The first name is the Kotlin simple name of type, and the second is the runtime class of
    // element, such as a concrete JsonPrimitive subclass.
    builder.append(type.kotlin.simpleName)
    builder.append(separator)
    builder.append(element::class.simpleName)
    builder.append(suffix)
}

/**
 * a is read as dp and turned into pixels with the draw scope's density; at density 2, a=4 is 8 px,
 * so b=20 packs (c, 12).
 */
fun packMeasured(density: DrawScope, a: Float, b: Float, c: Float): Long =
    packFloats(c, b - with(density) { a.dp.toPx() })

/**
 * Throws when index is outside the text.
 */
fun charAtAsString(text: String, index: Int, name: String): String = text[index].toString()

/**
 * Only text is lowercased; sub is used as given.
 */
fun containsLower(text: String, locale: Locale, name: String, sub: String, ignoreCase: Boolean): Boolean {
    val lower = text.lowercase(locale)
    return lower.contains(sub, ignoreCase)
}

fun packScaled(a: Float, b: Float, c: Float, d: Float): Long = packFloats(d, a * b + c)

fun appendUpperCase(text: String, locale: Locale, name: String, builder: StringBuilder) {
    val upper = text.uppercase(locale)
    // The cast selects append(Any), which appends the same characters as the string.
    builder.append(upper as Any)
}

/** Throws the null-parameter exception for parameter [name] when [index] is 0. */
fun requireNonNullParam(index: Int, name: String) {
    if (index == 0) {
        val stackTrace = Thread.currentThread().stackTrace
        val intrinsics = Intrinsics::class.java.name
        var position = 0
        // skip to the first frame outside the null-check helper
        while (position < stackTrace.size && stackTrace[position].className != intrinsics) position++
        if (position == stackTrace.size) {
            // When no frame names this function, indexOfFirst gives −1 and the position falls to
            // 0.
            position = stackTrace.indexOfFirst { it.methodName == "requireNonNullParam" } + 1
        } else {
            // Steps over a run of Intrinsics frames but stops at the last index, so it never runs
            // past the array.
            while (position < stackTrace.size - 1 && stackTrace[position].className == intrinsics) position++
        }
        val element = stackTrace[position]
        // The frame named is the first one after the Intrinsics frames, or the caller of this
        // function when there are none, which is the checked method.
        val message = "Parameter specified as non-null is null: method " + element.className + "." +
            element.methodName + ", parameter " + name
        val e = NullPointerException(message)
        val trace = e.stackTrace
        // Cuts the trace so it starts after the last Intrinsics frame; with none, indexOfLast is
        // −1 and the whole trace stays.
        e.stackTrace = trace.copyOfRange(trace.indexOfLast { it.className == intrinsics } + 1, trace.size)
        throw e
    }
}

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun jsonObjectOf(key: String, value: String): JsonObjectBuilder {
    val builder = JsonObjectBuilder()
    builder.put(key, value)
    return builder
}

/** [transition] with the effect fade-in added. */
fun Ds.motion.enterWith(transition: EnterTransition): EnterTransition =
    transition + fadeIn(effectDefault())

/** [transition] with the fast fade-out added. */
fun Ds.motion.exitWith(transition: ExitTransition): ExitTransition =
    transition + fadeOut(effectFast())

/**
 * The preference is read once; later changes to the state are not written back, and later
 * preference changes do not reach it.
 */
fun prefBooleanState(preferences: SharedPreferences, key: String, fallback: Boolean): MutableState<Boolean> =
    mutableStateOf(preferences.getBoolean(key, fallback))
