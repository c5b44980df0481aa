package `fun`.harshit.studylauncher.ui

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import java.util.Locale

/** A metric read from a backtest reply; anything that is not a number reads as NaN. */
internal fun num(e: JsonElement?): Double = (e as? JsonPrimitive)?.doubleOrNull ?: Double.NaN

/** A backtest number with two decimals; NaN and infinities show as a dash. */
internal fun fmt(v: Double): String = if (v.isFinite()) String.format(Locale.US, "%.2f", v) else "–"

/** One metric cell: keys ending in Pct are percentages, keys ending in X are multiples. */
internal fun show(key: String, v: Double?): String = when {
    v == null -> "–"
    key.endsWith("Pct") -> fmt(v) + "%"
    key.endsWith("X") -> fmt(v) + "x"
    else -> fmt(v)
}
