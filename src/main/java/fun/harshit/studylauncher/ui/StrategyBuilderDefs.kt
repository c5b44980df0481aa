package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.studylauncher.data.ServerIndicators
import `fun`.harshit.studylauncher.data.SrvInd
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// ---------------- block builder: sizes, block kinds, compiling ----------------

/** Width of a block card, its header height and the height of one port row, in dp. */
internal const val NODE_W = 150
internal const val HEAD = 28
internal const val ROW = 28

private val LEN = listOf(PDef("length", "Length", "14"))
private val NUM_IN = listOf(Port("a"), Port("b"))
private val OUT = listOf(Port("value"))
private val YES = listOf(Port("yes", bool = true))

private fun ind(type: String, title: String, len: String, help: String) =
    NDef(type, title, "Indicators", listOf(Port("of", optional = true)), OUT, listOf(PDef("length", "Length", len)), help)

/** Every block kind of the builder. */
internal val BUILDER_DEFS: List<NDef> = listOf(
    NDef("price", "Price", "Data", emptyList(), OUT, listOf(PDef("field", "Field", "close", listOf("close", "open", "high", "low", "volume"))),
        "The candle's price, or its volume."),
    NDef("number", "Number", "Data", emptyList(), OUT, listOf(PDef("value", "Value", "30")), "A fixed number, such as 30 or 70."),
    ind("ema", "EMA", "21", "Exponential moving average of the price, or of what is wired into it."),
    ind("sma", "SMA", "50", "Simple moving average of the price, or of what is wired into it."),
    ind("wma", "WMA", "20", "Weighted moving average."),
    ind("rsi", "RSI", "14", "Relative strength, 0 to 100. Under 30 is often read as oversold, over 70 as overbought."),
    ind("atr", "ATR", "14", "Average true range: how far the price moves in a candle."),
    ind("roc", "ROC", "10", "Rate of change in percent over the length."),
    ind("highest", "Highest", "20", "Highest value over the length."),
    ind("lowest", "Lowest", "20", "Lowest value over the length."),
    NDef("macd", "MACD", "Indicators", listOf(Port("of", optional = true)), listOf(Port("line"), Port("hist"), Port("signal")),
        listOf(PDef("fast", "Fast", "12"), PDef("slow", "Slow", "26"), PDef("signal", "Signal", "9")),
        "MACD line, histogram and signal line."),
    NDef("bbands", "Bollinger", "Indicators", listOf(Port("of", optional = true)), listOf(Port("lower"), Port("middle"), Port("upper")),
        listOf(PDef("length", "Length", "20"), PDef("mult", "Width", "2")), "Bollinger bands: lower, middle and upper."),
    NDef("lib", "Library", "Library", listOf(Port("of", optional = true)), OUT, emptyList(), "An indicator from the server's library."),
    NDef("add", "Add", "Math", NUM_IN, OUT, emptyList(), "a + b"),
    NDef("sub", "Subtract", "Math", NUM_IN, OUT, emptyList(), "a − b"),
    NDef("mul", "Multiply", "Math", NUM_IN, OUT, emptyList(), "a × b"),
    NDef("div", "Divide", "Math", NUM_IN, OUT, emptyList(), "a ÷ b"),
    NDef("min", "Min", "Math", NUM_IN, OUT, emptyList(), "The smaller of a and b."),
    NDef("max", "Max", "Math", NUM_IN, OUT, emptyList(), "The larger of a and b."),
    NDef("abs", "Abs", "Math", listOf(Port("a")), OUT, emptyList(), "a without its sign."),
    NDef("shift", "Bars ago", "Math", listOf(Port("a")), OUT, listOf(PDef("n", "Bars", "1")), "a as it was n candles ago."),
    NDef("pct", "Change %", "Math", listOf(Port("a")), OUT, listOf(PDef("n", "Bars", "1")), "Percent change of a over n candles."),
    NDef("cross_above", "Crosses above", "Compare", NUM_IN, YES, emptyList(), "Yes on the candle where a moves from below b to above it."),
    NDef("cross_below", "Crosses below", "Compare", NUM_IN, YES, emptyList(), "Yes on the candle where a moves from above b to below it."),
    NDef("gt", "Above", "Compare", NUM_IN, YES, emptyList(), "Yes while a > b."),
    NDef("lt", "Below", "Compare", NUM_IN, YES, emptyList(), "Yes while a < b."),
    NDef("ge", "At least", "Compare", NUM_IN, YES, emptyList(), "Yes while a ≥ b."),
    NDef("le", "At most", "Compare", NUM_IN, YES, emptyList(), "Yes while a ≤ b."),
    NDef("and", "And", "Logic", listOf(Port("a", bool = true), Port("b", bool = true), Port("c", bool = true, optional = true)), YES, emptyList(),
        "Yes when every wired input is yes."),
    NDef("or", "Or", "Logic", listOf(Port("a", bool = true), Port("b", bool = true), Port("c", bool = true, optional = true)), YES, emptyList(),
        "Yes when any wired input is yes."),
    NDef("not", "Not", "Logic", listOf(Port("a", bool = true)), YES, emptyList(), "Yes when a is no."),
    NDef("buy", "Buy", "Actions", listOf(Port("when", bool = true)), emptyList(),
        listOf(PDef("side", "Side", "long", listOf("long", "short", "both"))), "Opens a trade when its input turns yes."),
    NDef("sell", "Sell", "Actions", listOf(Port("when", bool = true, optional = true)), emptyList(),
        listOf(PDef("stop", "Stop %", "0"), PDef("target", "Target %", "0")),
        "Closes the trade when its input turns yes, or at the stop loss / take profit (0 = none)."),
)

/** Category chips, in order; Library opens the server's indicator library. */
internal val BUILDER_CATEGORIES: List<String> = BUILDER_DEFS.map { it.cat }.distinct()

private val UNKNOWN = NDef("?", "Unknown", "Data", emptyList(), OUT, emptyList(), "")

/** The definition of a block kind; an unknown kind gets a bare stand-in. */
internal fun def(type: String): NDef = BUILDER_DEFS.firstOrNull { it.type == type } ?: UNKNOWN

/** Port rows of a block: as many as its longer side. */
internal fun rowsOf(def: NDef): Int = maxOf(def.ins.size, def.outs.size)

/** True when [from] takes its input, through any chain of wires, from [to]. */
internal fun reaches(nodes: List<GNode>, from: Int, to: Int): Boolean {
    val seen = HashSet<Int>()
    val todo = ArrayDeque(listOf(from))
    while (todo.isNotEmpty()) {
        val id = todo.removeFirst()
        if (id == to) return true
        if (!seen.add(id)) continue
        nodes.firstOrNull { it.id == id }?.inputs?.values?.forEach { todo.add(it.first) }
    }
    return false
}

private fun numOf(s: String?): JsonPrimitive = JsonPrimitive(s?.toDoubleOrNull() ?: 0.0)

/** The operand or condition of output [out] of [n]; throws CompileGraphBad on a gap. */
private fun compileOut(nodes: List<GNode>, n: GNode, out: Int, depth: Int = 0): JsonElement {
    if (depth > 64) throw CompileGraphBad("The blocks loop back on themselves.")
    val d = def(n.type)
    fun input(port: String): JsonElement? {
        val w = n.inputs[port] ?: return null
        val src = nodes.firstOrNull { it.id == w.first } ?: return null
        return compileOut(nodes, src, w.second, depth + 1)
    }
    fun need(port: String): JsonElement = input(port) ?: throw CompileGraphBad("${d.title}: wire something into “$port”.")
    fun p(key: String): String? = n.params[key] ?: d.params.firstOrNull { it.key == key }?.default
    return when (n.type) {
        "price" -> buildJsonObject { put("price", p("field") ?: "close") }
        "number" -> buildJsonObject { put("value", numOf(p("value"))) }
        "macd" -> buildJsonObject {
            put("ind", "macd"); put("fast", numOf(p("fast"))); put("slow", numOf(p("slow"))); put("signal", numOf(p("signal")))
            input("of")?.let { put("of", it) }
            put("line", out)
        }
        "bbands" -> buildJsonObject {
            put("ind", "bbands"); put("length", numOf(p("length"))); put("mult", numOf(p("mult")))
            input("of")?.let { put("of", it) }
            put("line", out)
        }
        "lib" -> buildJsonObject {
            put("ind", (n.params["pta"] ?: "").removePrefix(ServerIndicators.PREFIX))
            n.params.filterKeys { it != "pta" && it != "line" }.forEach { (k, v) -> put(k, numOf(v)) }
            input("of")?.let { put("of", it) }
            put("line", n.params["line"]?.toIntOrNull() ?: 0)
        }
        "add", "sub", "mul", "div", "min", "max" -> buildJsonObject { put("math", n.type); put("a", need("a")); put("b", need("b")) }
        "abs" -> buildJsonObject { put("math", "abs"); put("a", need("a")) }
        "shift", "pct" -> buildJsonObject { put("math", n.type); put("a", need("a")); put("n", numOf(p("n"))) }
        "cross_above", "cross_below" -> buildJsonObject {
            put("type", "cross"); put("a", need("a")); put("b", need("b")); put("dir", n.type.removePrefix("cross_"))
        }
        "gt", "lt", "ge", "le" -> buildJsonObject {
            put("type", "cmp"); put("a", need("a"))
            put("op", when (n.type) { "gt" -> ">"; "lt" -> "<"; "ge" -> ">="; else -> "<=" }); put("b", need("b"))
        }
        "and", "or" -> buildJsonObject {
            put("type", n.type); put("conds", JsonArray(listOfNotNull(need("a"), need("b"), input("c"))))
        }
        "not" -> buildJsonObject { put("type", "not"); put("conds", JsonArray(listOf(need("a")))) }
        else -> if (d.cat == "Indicators") buildJsonObject {
            put("ind", n.type); put("length", numOf(p("length")))
            input("of")?.let { put("of", it) }
            put("line", 0)
        } else throw CompileGraphBad("Unknown block “${n.type}”.")
    }
}

/** Wraps a single condition the way the backtest expects entry and exit. */
private fun cond(e: JsonElement): JsonObject = buildJsonObject { put("conditions", JsonArray(listOf(e))) }

/**
 * Compiles the block graph to a backtest spec. Returns the spec and "", or null and what is
 * wrong with the graph.
 */
internal fun compileGraph(nodes: List<GNode>, name: String): Pair<JsonObject?, String> {
    if (name.isBlank()) return null to "Give the strategy a name."
    val buys = nodes.filter { it.type == "buy" }
    val sells = nodes.filter { it.type == "sell" }
    if (buys.size != 1) return null to (if (buys.isEmpty()) "Add a Buy block (Actions)." else "Use one Buy block.")
    if (sells.size > 1) return null to "Use one Sell block."
    return try {
        val buy = buys[0]
        val w = buy.inputs["when"] ?: throw CompileGraphBad("Wire a yes/no into Buy.")
        val entry = compileOut(nodes, nodes.firstOrNull { it.id == w.first } ?: throw CompileGraphBad("Wire a yes/no into Buy."), w.second)
        val sell = sells.firstOrNull()
        val exit = sell?.inputs?.get("when")?.let { sw -> nodes.firstOrNull { it.id == sw.first }?.let { compileOut(nodes, it, sw.second) } }
        val spec = buildJsonObject {
            put("name", name)
            put("entry", cond(entry))
            if (exit != null) put("exit", cond(exit))
            put("side", buy.params["side"] ?: "long")
            put("stopLossPct", numOf(sell?.params?.get("stop")))
            put("takeProfitPct", numOf(sell?.params?.get("target")))
        }
        spec to ""
    } catch (e: CompileGraphBad) {
        null to (e.message ?: "The blocks do not make a strategy yet.")
    }
}

// ---------------- starter templates ----------------

/** Ready-made graphs to start from. */
internal val STARTERS: List<String> = listOf("EMA cross", "RSI dip", "MACD cross")

/** The graph of a starter template. */
internal fun starterGraph(s: String): List<GNode> {
    val g = GraphBuilder()
    when (s) {
        "RSI dip" -> {
            val rsi = g.add("rsi", 20f, 20f, "length" to 14)
            val lo = g.add("number", 20f, 140f, "value" to 30)
            val hi = g.add("number", 20f, 240f, "value" to 70)
            val below = g.add("lt", 200f, 40f)
            val above = g.add("gt", 200f, 180f)
            g.wire(rsi, 0, below, "a"); g.wire(lo, 0, below, "b")
            g.wire(rsi, 0, above, "a"); g.wire(hi, 0, above, "b")
            val buy = g.add("buy", 380f, 40f, "side" to "long")
            val sell = g.add("sell", 380f, 180f, "stop" to 0, "target" to 0)
            g.wire(below, 0, buy, "when"); g.wire(above, 0, sell, "when")
        }
        "MACD cross" -> {
            val m = g.add("macd", 20f, 40f, "fast" to 12, "slow" to 26, "signal" to 9)
            val up = g.add("cross_above", 200f, 20f)
            val down = g.add("cross_below", 200f, 160f)
            g.wire(m, 0, up, "a"); g.wire(m, 2, up, "b")
            g.wire(m, 0, down, "a"); g.wire(m, 2, down, "b")
            val buy = g.add("buy", 380f, 20f, "side" to "long")
            val sell = g.add("sell", 380f, 160f, "stop" to 0, "target" to 0)
            g.wire(up, 0, buy, "when"); g.wire(down, 0, sell, "when")
        }
        else -> {
            val fast = g.add("ema", 20f, 20f, "length" to 9)
            val slow = g.add("ema", 20f, 140f, "length" to 21)
            val up = g.add("cross_above", 200f, 20f)
            val down = g.add("cross_below", 200f, 160f)
            g.wire(fast, 0, up, "a"); g.wire(slow, 0, up, "b")
            g.wire(fast, 0, down, "a"); g.wire(slow, 0, down, "b")
            val buy = g.add("buy", 380f, 20f, "side" to "long")
            val sell = g.add("sell", 380f, 160f, "stop" to 0, "target" to 0)
            g.wire(up, 0, buy, "when"); g.wire(down, 0, sell, "when")
        }
    }
    return g.nodes.toList()
}

// ---------------- library picker ----------------

/** The server's indicator library in a sheet; picking one hands over its name and default params. */
@Composable
internal fun LibraryPicker(onDismiss: () -> Unit, onPick: (String, Map<String, String>) -> Unit) {
    val list = remember { mutableStateOf<List<SrvInd>?>(ServerIndicators.cached().ifEmpty { null }) }
    val err = remember { mutableStateOf("") }
    val q = remember { mutableStateOf("") }
    val cat = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        try {
            list.value = ServerIndicators.catalog()
            err.value = ""
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            err.value = e.message ?: "Couldn't reach the server"
        }
    }
    DsSheet(onDismiss = onDismiss) {
        LibraryPickerContent(list, err, q, cat, onPick)
    }
}
