/*
 * Evaluates arithmetic typed as text and formats the result. eval normalizes symbols, screens the
 * text and runs Parser. Parser is a recursive descent sharing one cursor: expr (+, -) calls term
 * (*, /, %), which calls power (^), which calls unary (signs), which calls atom (numbers,
 * parentheses), so each level binds tighter than its caller. Any error or non-finite value becomes
 * null.
 */
package `fun`.harshit.studylauncher

import kotlin.math.abs
import kotlin.math.pow
import java.util.Locale

object Calc {

    fun eval(input: String): Double? {
        val cleaned = input.replace(" ", "").replace('×', '*').replace('÷', '/').replace(',', '.').replace('x', '*')
        // Plain numbers such as "12" and text made only of operators yield null.
        if (cleaned.none { it.isDigit() }) return null
        if (cleaned.none { it in "+-*/^%" }) return null
        return if (cleaned.all { it.isDigit() || it in "+-*/^%()." }) {
            runCatching { Parser(cleaned).parse() }.getOrNull()?.takeIf { it.isFinite() }
        } else null
    }

    /**
     * Whole values below 1e15 print without decimals (3.0 → "3"); others use 8 significant digits
     * with trailing zeros cut, so 0.5 → "0.5".
     */
    fun format(v: Double): String =
        if (v == kotlin.math.floor(v) && abs(v) < 1e15) v.toLong().toString()
        else "%.8g".format(Locale.ROOT, v).let { if ('.' in it && 'e' !in it) it.trimEnd('0').trimEnd('.') else it }

    class Parser(private val s: String) {
        private var i = 0
        fun parse(): Double { val r = expr(); check(i == s.length); return r }
        private fun peek() = if (i < s.length) s[i] else '\u0000'
        private fun expr(): Double {
            var r = term()
            while (peek() == '+' || peek() == '-') {
                val op = s[i++]; val t = term(); r = if (op == '+') r + t else r - t
            }
            return r
        }
        private fun term(): Double {
            var r = power()
            while (peek() == '*' || peek() == '/' || peek() == '%') {
                val op = s[i++]; val t = power()
                r = when (op) { '*' -> r * t; '/' -> r / t; else -> r % t }
            }
            return r
        }
        private fun power(): Double {
            var r = unary()
            // Right-associative, so 2^3^2 = 2^9 = 512; because unary sits below, -2^2 parses as
            // (-2)^2 = 4.
            if (peek() == '^') { i++; r = r.pow(power()) }
            return r
        }
        private fun unary(): Double = when (peek()) {
            '+' -> { i++; unary() }
            '-' -> { i++; -unary() }
            else -> atom()
        }
        private fun atom(): Double {
            if (peek() == '(') { i++; val r = expr(); check(peek() == ')'); i++; return r }
            val start = i
            while (peek().isDigit() || peek() == '.') i++
            check(i > start)
            return s.substring(start, i).toDouble()
        }
    }
}
