/*
 * Turns a one-line query such as "5 ft to m" into a formatted "value unit = result unit" string,
 * or returns null when the text isn't such a query. Temperatures are converted through Celsius.
 * Every other unit pair must share one factor table and is converted through that table's base
 * unit.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Calc

object Convert {
    // Linear units → factor to the base (metres / kilograms / bytes / seconds / litres).
    private val length = mapOf(
        "mm" to .001, "cm" to .01, "m" to 1.0, "km" to 1000.0,
        "in" to .0254, "inch" to .0254, "ft" to .3048, "yd" to .9144,
        "mi" to 1609.344, "mile" to 1609.344, "miles" to 1609.344
    )
    private val mass = mapOf(
        "mg" to 1e-6, "g" to .001, "kg" to 1.0, "lb" to .45359237, "lbs" to .45359237,
        "oz" to .0283495
    )
    private val data = mapOf(
        "b" to 1.0, "kb" to 1024.0, "mb" to 1024.0 * 1024, "gb" to 1024.0 * 1024 * 1024,
        "tb" to 1024.0 * 1024 * 1024 * 1024
    )
    private val time = mapOf(
        "s" to 1.0, "sec" to 1.0, "min" to 60.0, "h" to 3600.0, "hr" to 3600.0,
        "d" to 86400.0, "day" to 86400.0, "days" to 86400.0, "week" to 604800.0
    )
    private val volume = mapOf(
        "ml" to .001, "l" to 1.0, "cup" to .236588, "gal" to 3.78541
    )
    private val groups = listOf(length, mass, data, time, volume)

    /** "<value> <unit> to <unit>" → "A unit = B unit", or null if not a unit conversion. */
    fun eval(text: String): String? {
        // Accepts an optional minus sign, a comma or dot decimal, letters-only units with an
        // optional degree sign, and to, in, -> or = between them; any other text returns null.
        val m = Regex("""^\s*(-?\d+(?:[.,]\d+)?)\s*°?([a-zA-Z]+)\s+(?:to|in|->|=)\s+°?([a-zA-Z]+)\s*$""").find(text) ?: return null
        val v = m.groupValues[1].replace(',', '.').toDouble(); val f = m.groupValues[2].lowercase(); val t = m.groupValues[3].lowercase()
        // Temperature is affine, so it can't use the linear factor table — convert via Celsius.
        val temps = setOf("c", "f", "k")
        if (f in temps && t in temps) {
            // Example: 212 f to c gives (212 − 32) × 5 / 9 = 100, which is then shown rounded to
            // two decimals.
            val c = when (f) { "c" -> v; "f" -> (v - 32) * 5 / 9; else -> v - 273.15 }
            val r = when (t) { "c" -> c; "f" -> c * 9 / 5 + 32; else -> c + 273.15 }
            return "${Calc.format(v)}°${f.uppercase()} = ${Calc.format(Math.round(r * 100) / 100.0)}°${t.uppercase()}"
        }
        // The first table that holds both units is used, so a pair from different dimensions, like
        // kg to m, returns null.
        val g = groups.firstOrNull { it.containsKey(f) && it.containsKey(t) } ?: return null
        // Example: 5 ft to m is 5 × 0.3048 / 1 = 1.524, shown rounded to four decimals.
        val r = v * g.getValue(f) / g.getValue(t)
        return "${Calc.format(v)} $f = ${Calc.format(Math.round(r * 10000) / 10000.0)} $t"
    }
}
