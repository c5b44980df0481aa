package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipFlow
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.InWindowUndo
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.rememberInWindowUndo
import kotlinx.serialization.json.JsonObject

/**
 * The rule builder screen: entry and exit rules, side, stop and target. Save and Run hand over the
 * name, the rules and their compiled spec.
 */
@Composable
internal fun RuleBuilder(
    onClose: () -> Unit,
    onSave: (String, RuleSet, JsonObject) -> Unit,
    onRun: (String, RuleSet, JsonObject) -> Unit,
    initial: Saved? = null,
) {
    val name = remember { mutableStateOf(initial?.name ?: "") }
    val sentence = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf("") }
    val entry = remember { mutableStateListOf<Rule>() }
    val exit = remember { mutableStateListOf<Rule>() }
    val entryAll = remember { mutableStateOf(true) }
    val exitAll = remember { mutableStateOf(false) }
    val side = remember { mutableStateOf("long") }
    val stop = remember { mutableStateOf("") }
    val target = remember { mutableStateOf("") }
    val undo = rememberInWindowUndo()
    val pick = remember { mutableStateOf(false) }
    val adding = remember { mutableStateOf(-1) }
    // A saved strategy opened for editing starts from its rules.
    LaunchedEffect(initial) {
        initial?.rules?.let { loadRuleSet(entry, exit, entryAll, exitAll, side, stop, target, it) }
    }
    RuleBuilderContent(onClose, name, sentence, msg, entry, exit, entryAll, exitAll, side, stop, target, undo, pick, adding, onSave, onRun)
}

// ---------------- rules: operands, operators, text ----------------

/** Comparison operators of a rule: (key, words). */
internal val OPS: List<Pair<String, String>> = listOf(
    "crosses_above" to "crosses above",
    "crosses_below" to "crosses below",
    ">" to "is above",
    "<" to "is below",
    ">=" to "is at least",
    "<=" to "is at most",
)

/** A fixed number operand. */
internal fun num(v: String): Operand = Operand("num", v)

/** Candle fields a rule can read. */
internal val PRICES: List<String> = listOf("close", "open", "high", "low", "volume")

/** The operand of a candle field. */
internal fun px(label: String): Operand = Operand("price", label)

/** Tabs of the operand picker. */
internal val PICK_TABS: List<String> = listOf("Indicator", "Price", "Number", "Market data")

/** Market data series a rule can read: (id, name, what it is). */
internal val FEEDS: List<Triple<String, String, String>> = listOf(
    Triple("funding", "Funding rate", "What longs pay shorts on a perpetual, in percent per 8 hours."),
    Triple("oi", "Open interest", "Value of all open perpetual contracts."),
    Triple("long_liq", "Long liquidations", "Longs forced out in the candle."),
    Triple("short_liq", "Short liquidations", "Shorts forced out in the candle."),
    Triple("ls_ratio", "Long/short ratio", "Accounts long against accounts short."),
)

/** The curated indicators of the operand picker. */
internal val IND_CATALOG: List<IndInfo> = listOf(
    IndInfo("ema", "EMA", "Trend", listOf(Triple("length", "Length", "21")), listOf("EMA"), "Exponential moving average."),
    IndInfo("sma", "SMA", "Trend", listOf(Triple("length", "Length", "50")), listOf("SMA"), "Simple moving average."),
    IndInfo("rsi", "RSI", "Momentum", listOf(Triple("length", "Length", "14")), listOf("RSI"), "Relative strength, 0 to 100."),
    IndInfo("macd", "MACD", "Momentum", listOf(Triple("fast", "Fast", "12"), Triple("slow", "Slow", "26"), Triple("signal", "Signal", "9")),
        listOf("MACD", "Histogram", "Signal"), "MACD line, histogram and signal line."),
    IndInfo("bbands", "Bollinger", "Volatility", listOf(Triple("length", "Length", "20"), Triple("mult", "Width", "2")),
        listOf("Lower", "Middle", "Upper"), "Bollinger bands."),
    IndInfo("atr", "ATR", "Volatility", listOf(Triple("length", "Length", "14")), listOf("ATR"), "Average true range."),
)

/** Words for an operand, such as "EMA(9)", "close" or "30". */
internal fun text(o: Operand): String = when (o.kind) {
    "price" -> o.name
    "num" -> o.name
    "feed" -> FEEDS.firstOrNull { it.first == o.name }?.second ?: o.name
    "ind", "lib" -> {
        val info = IND_CATALOG.firstOrNull { it.type == o.name }
        val title = info?.title ?: o.name.removePrefix("srv:")
        val line = info?.lines?.getOrNull(o.line)?.takeIf { o.line > 0 || it != info?.title } ?: if (info == null && o.line > 0) "line ${o.line}" else null
        title + (if (o.p.isEmpty()) "" else o.p.values.joinToString(",", "(", ")")) + (if (line != null) " $line" else "")
    }
    else -> "?"
}

/** The rule in words. */
internal fun Rule.describe(): String = "${text(l)} ${OPS.firstOrNull { it.first == op }?.second ?: op} ${text(r)}"

/** A rule counts once both of its sides are set. */
internal val Rule.enabled: Boolean get() = l.kind.isNotEmpty() && r.kind.isNotEmpty()

/** One rule as a chip. */
@Composable
internal fun RuleChip(text: String, enabled: Boolean, onClick: () -> Unit) {
    DsChip(text, false, onClick, enabled = enabled)
}

/** The entry rules for side 0, the exit rules otherwise. */
internal fun rulesOf(entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>, side: Int): SnapshotStateList<Rule> =
    if (side == 0) entry else exit

/** The rule set in the builder's state. */
internal fun ruleBuilderCurrent(
    entry: List<Rule>, exit: List<Rule>, entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>,
): RuleSet = RuleSet(entryAll.value, entry.toList(), exitAll.value, exit.toList(), side.value, stop.value, target.value)

/** Puts a rule set into the builder's state. */
internal fun loadRuleSet(
    entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>, entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>, rs: RuleSet,
) {
    entry.clear(); entry.addAll(rs.entry)
    exit.clear(); exit.addAll(rs.exit)
    entryAll.value = rs.entryAll; exitAll.value = rs.exitAll
    side.value = rs.side; stop.value = rs.stop; target.value = rs.target
}

// ---------------- compiling ----------------

private fun opJson(o: Operand): JsonObject = buildJsonObject {
    when (o.kind) {
        "price" -> put("price", o.name)
        "num" -> put("value", o.name.toDoubleOrNull() ?: 0.0)
        "feed" -> put("feed", o.name)
        else -> {
            put("ind", o.name.removePrefix("srv:"))
            o.p.forEach { (k, v) -> v.toDoubleOrNull()?.let { put(k, it) } }
            put("line", o.line)
        }
    }
}

private fun ruleJson(r: Rule): JsonObject = buildJsonObject {
    if (r.op.startsWith("crosses_")) {
        put("type", "cross"); put("a", opJson(r.l)); put("b", opJson(r.r)); put("dir", r.op.removePrefix("crosses_"))
    } else {
        put("type", "cmp"); put("a", opJson(r.l)); put("op", r.op); put("b", opJson(r.r))
    }
}

private fun sideJson(rules: List<Rule>, all: Boolean): JsonObject {
    val conds = rules.map { ruleJson(it) }
    val one = if (conds.size == 1) conds[0] else buildJsonObject { put("type", if (all) "and" else "or"); put("conds", JsonArray(conds)) }
    return buildJsonObject { put("conditions", JsonArray(listOf(one))) }
}

/**
 * Compiles a rule set to a backtest spec. Returns the spec and "", or null and what is missing.
 */
internal fun compileRules(name: String, rs: RuleSet): Pair<JsonObject?, String> {
    if (name.isBlank()) return null to "Give the strategy a name."
    if (rs.entry.isEmpty()) return null to "Add at least one rule under Buy when."
    if ((rs.entry + rs.exit).any { !it.enabled }) return null to "Finish every rule: each needs both sides."
    return buildJsonObject {
        put("name", name)
        put("entry", sideJson(rs.entry, rs.entryAll))
        if (rs.exit.isNotEmpty()) put("exit", sideJson(rs.exit, rs.exitAll))
        put("side", rs.side)
        put("stopLossPct", rs.stop.toDoubleOrNull() ?: 0.0)
        put("takeProfitPct", rs.target.toDoubleOrNull() ?: 0.0)
    } to ""
}

// ---------------- presets and sentences ----------------

private fun ind(name: String, vararg p: Pair<String, String>, line: Int = 0) = Operand("ind", name, mapOf(*p), line)

/** Ready-made rule sets. */
internal val RULE_PRESETS: List<String> = listOf("EMA 9/21 cross", "RSI dip", "MACD cross", "Golden cross")

/** The rules of a preset. */
internal fun presetRules(preset: String): RuleSet = when (preset) {
    "RSI dip" -> RuleSet(true, listOf(Rule(ind("rsi", "length" to "14"), "<", num("30"))), true,
        listOf(Rule(ind("rsi", "length" to "14"), ">", num("70"))), "long", "", "")
    "MACD cross" -> {
        val m = arrayOf("fast" to "12", "slow" to "26", "signal" to "9")
        RuleSet(true, listOf(Rule(ind("macd", *m), "crosses_above", ind("macd", *m, line = 2))), true,
            listOf(Rule(ind("macd", *m), "crosses_below", ind("macd", *m, line = 2))), "long", "", "")
    }
    "Golden cross" -> RuleSet(true, listOf(Rule(ind("sma", "length" to "50"), "crosses_above", ind("sma", "length" to "200"))), true,
        listOf(Rule(ind("sma", "length" to "50"), "crosses_below", ind("sma", "length" to "200"))), "long", "", "")
    else -> RuleSet(true, listOf(Rule(ind("ema", "length" to "9"), "crosses_above", ind("ema", "length" to "21"))), true,
        listOf(Rule(ind("ema", "length" to "9"), "crosses_below", ind("ema", "length" to "21"))), "long", "", "")
}

/** One side of a sentence clause as an operand, or null when the words are not known. */
private fun operandOf(words: String): Operand? {
    val w = words.trim().lowercase().removePrefix("the ").trim()
    if (w.isEmpty()) return null
    parseAmount(w)?.let { return num(it) }
    if (w in PRICES || w == "price") return px(if (w == "price") "close" else w)
    FEEDS.firstOrNull { w.contains(it.second.lowercase()) || w == it.first }?.let { return Operand("feed", it.first) }
    val parts = w.split(Regex("\\s+"))
    val head = parts[0]
    val n = parts.getOrNull(1)?.toIntOrNull()?.toString()
    return when {
        head == "macd" -> ind("macd", "fast" to "12", "slow" to "26", "signal" to "9", line = if ("signal" in parts) 2 else if ("histogram" in parts) 1 else 0)
        head == "bollinger" -> ind("bbands", "length" to "20", "mult" to "2", line = if ("upper" in parts) 2 else if ("lower" in parts) 0 else 1)
        IND_CATALOG.any { it.type == head } -> ind(head, "length" to (n ?: IND_CATALOG.first { it.type == head }.params[0].third))
        else -> null
    }
}

/** "5k", "5 million", "2.5" as a plain number. */
private fun parseAmount(w: String): String? {
    val m = Regex("^(-?[0-9]+(?:\\.[0-9]+)?)\\s*(k|thousand|m|million|b|billion)?$").find(w) ?: return null
    val v = m.groupValues[1].toDouble() * when (m.groupValues[2]) {
        "k", "thousand" -> 1e3; "m", "million" -> 1e6; "b", "billion" -> 1e9; else -> 1.0
    }
    return if (v == Math.rint(v)) v.toLong().toString() else v.toString()
}

private val CLAUSE_OPS = listOf(
    "crosses above" to "crosses_above", "crosses below" to "crosses_below",
    "is above" to ">", "is below" to "<", "is at least" to ">=", "is at most" to "<=",
    "above" to ">", "below" to "<", ">=" to ">=", "<=" to "<=", ">" to ">", "<" to "<",
)

/** Rules of one part of a sentence, joined by "and" or "or"; null with the clause that failed. */
private fun clauses(part: String): Pair<List<Rule>, Boolean>? {
    val all = !Regex("\\bor\\b").containsMatchIn(part)
    val rules = part.split(Regex("\\b(and|or)\\b")).filter { it.isNotBlank() }.map { c ->
        val (words, op) = CLAUSE_OPS.firstOrNull { c.contains(it.first) } ?: return null
        val l = operandOf(c.substringBefore(words)) ?: return null
        val r = operandOf(c.substringAfter(words)) ?: return null
        Rule(l, op, r)
    }
    return rules to all
}

/**
 * Reads a strategy from a sentence such as "buy when EMA 9 crosses above EMA 21, sell when RSI is
 * above 70, stop 10%". Returns the rules and "", or null and a note on what was not understood.
 */
internal fun parseStrategy(sentence: String): Pair<RuleSet?, String> {
    val s = sentence.lowercase().replace(",", " , ")
    val stop = Regex("stop(?: loss)?\\s*(?:at\\s*)?([0-9.]+)\\s*%").find(s)?.groupValues?.get(1) ?: ""
    val target = Regex("(?:take profit|target)\\s*(?:at\\s*)?([0-9.]+)\\s*%").find(s)?.groupValues?.get(1) ?: ""
    // "short" on its own, or "go short" / "short when"; words like "short liquidations" don't count.
    val side = if (Regex("(?:^|[,;])\\s*short\\s*(?:[,;]|$)|\\bgo short\\b|\\bshort when\\b").containsMatchIn(s)) "short" else "long"
    val buyPart = Regex("(?:buy|enter|go long|go short) when (.*?)(?:,|;|\\bsell when\\b|\\bexit when\\b|$)").find(s)?.groupValues?.get(1)
        ?: return null to "Start with \"buy when …\"."
    val sellPart = Regex("(?:sell|exit) when (.*?)(?:,|;|$)").find(s)?.groupValues?.get(1)
    val entry = clauses(buyPart) ?: return null to "I did not understand \"${buyPart.trim()}\"."
    val exit = if (sellPart != null) clauses(sellPart) ?: return null to "I did not understand \"${sellPart.trim()}\"." else emptyList<Rule>() to true
    if (entry.first.isEmpty()) return null to "Say when to buy."
    return RuleSet(entry.second, entry.first, exit.second, exit.first, side, stop, target) to ""
}

// ---------------- screen pieces ----------------

/** The rule form: name, sentence, both sides and the options; tapping a rule opens its editor. */
@Composable
internal fun RuleBuilderSentence(
    name: MutableState<String>, sentence: MutableState<String>, msg: MutableState<String>,
    entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>, entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>, undo: InWindowUndo,
    pick: MutableState<Boolean>, adding: MutableState<Int>,
) {
    Column(Modifier.fillMaxSize()) {
        RuleBuilderRowContent(name, sentence, msg, entry, exit, entryAll, exitAll, side, stop, target, undo, pick, adding)
    }
    val operand = remember { mutableStateOf<Triple<Int, Int, Boolean>?>(null) }
    val add = adding.value
    if (add >= 0) {
        // A new rule starts from its left side; its operator and right side are then edited.
        OperandPicker({ o ->
            val l = rulesOf(entry, exit, add)
            l.add(Rule(o, ">", num("0")))
            adding.value = -1
            pick.value = true
        }, { adding.value = -1 })
    }
    if (pick.value) {
        DsSheet(onDismiss = { pick.value = false }) {
            for (g in 0..1) {
                val l = rulesOf(entry, exit, g)
                DsPanelTitle(if (g == 0) "Buy when" else "Sell when")
                l.forEachIndexed { i, r ->
                    key(g, i) { DsChipFlow { RuleConditionRow(r, g, i, l, operand) } }
                }
            }
        }
    }
    operand.value?.let { (g, i, left) ->
        OperandPicker({ o ->
            val l = rulesOf(entry, exit, g)
            if (i < l.size) {
                val r = l[i]
                l[i] = if (left) Rule(o, r.op, r.r) else Rule(r.l, r.op, o)
            }
            operand.value = null
        }, { operand.value = null })
    }
}

/** Footer of the rule form. */
@Composable
internal fun RuleBuilderActions(
    undo: InWindowUndo, msg: MutableState<String>,
    onSave: (String, RuleSet, JsonObject) -> Unit, onRun: (String, RuleSet, JsonObject) -> Unit,
    name: MutableState<String>, entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>,
    entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>,
) {
    RuleBuilderFooter(undo, msg, onSave, onRun, name, entry, exit, entryAll, exitAll, side, stop, target)
}

@Composable
internal fun ruleBuilderSentence(
    sentence: MutableState<String>, msg: MutableState<String>, entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>,
    entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>, side: MutableState<String>, stop: MutableState<String>,
    target: MutableState<String>, name: MutableState<String>,
) {
    RuleBuilderSentenceEditor(sentence, msg, entry, exit, entryAll, exitAll, side, stop, target, name)
}

@Composable
internal fun ruleBuilderOperand(
    i: Int, entry: SnapshotStateList<Rule>, exit: SnapshotStateList<Rule>, entryAll: MutableState<Boolean>, exitAll: MutableState<Boolean>,
    undo: InWindowUndo, pick: MutableState<Boolean>, adding: MutableState<Int>,
) {
    SideEditor(i, entry, exit, entryAll, exitAll, undo, pick, adding)
}

@Composable
internal fun ruleBuilderOptions(side: MutableState<String>, stop: MutableState<String>, target: MutableState<String>) {
    StopTargetEditor(side, stop, target)
}
