/*
 * Shows a dialog that lists the server's market-alert rules with their recent fires and switches
 * into a builder that turns editable condition drafts into one JSON rule and posts it.
 * MarketAlertsDialog holds all screen state, and an integer tick is the reload trigger: a save
 * increments it, the delete call is handed its state, and each change reruns the fetch effect.
 * CondEditor changes one CondDraft in place, using IndChooser and LinePicker to pick an indicator,
 * its parameters and an output line. On save, condJson and indJson convert the drafts to the
 * request shape. describe turns a saved rule back into one line of text, and AlertRuleRow loads a
 * saved rule's conditions back into drafts for editing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsDialog
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSwitch
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.studylauncher.Graph
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.ServerIndicators
import `fun`.harshit.studylauncher.data.SrvInd
import `fun`.harshit.studylauncher.data.arr
import `fun`.harshit.studylauncher.data.str

import java.util.concurrent.CancellationException

import kotlin.math.max

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Condition types offered by the alert builder: server type key to label. */
internal val TYPES = listOf(
    "price" to "Price level",
    "ind" to "Indicator vs value",
    "ind_cross" to "Indicator crossover",
    "pct_change" to "% move",
    "divergence" to "Divergence",
)

/**
 * Switches between two modes on the creating flag. With it off, the dialog shows the rule list and
 * history. With it on, the same dialog shows the builder. The confirm and dismiss buttons do
 * different things in each mode.
 */
@Composable
fun MarketAlertsDialog(
    exchange: String, symbol: String, interval: String,
    candles: List<Candle>, lastPrice: Double,
    onDismiss: () -> Unit,
) {
    // Ties the save and delete coroutines to this composition, so they are cancelled if the dialog
    // leaves the screen.
    val scope = rememberCoroutineScope()

    // Null means no fetch has finished yet and draws "Loading…". After any finished fetch,
    // successful or not, it is a list, possibly empty.
    var rules by remember { mutableStateOf<List<JsonElement>?>(null) }
    var history by remember { mutableStateOf<List<JsonElement>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }
    // The state object is kept as well as the delegated var, because deleteAlert takes the
    // MutableIntState itself rather than a value.
    val tickState = remember { mutableIntStateOf(0) }
    var tick by tickState

    // New-rule builder state.
    var creating by remember { mutableStateOf(false) }
    // The server's indicator catalog. It stays empty until the builder first opens, and "+ Add
    // condition" stays disabled while it is empty.
    var cat by remember { mutableStateOf<List<SrvInd>>(emptyList()) }
    var catErr by remember { mutableStateOf<String?>(null) }
    // A snapshot list, so adding or removing a draft recomposes the editors. It is not cleared on
    // Cancel, so unfinished drafts survive a trip back to the list.
    val conds = remember { mutableStateListOf<CondDraft>() }
    var logic by remember { mutableStateOf("and") }
    // Kept as raw field text. save falls back to 60 when it does not parse as an Int, so "" or
    // "1.5" both send 60.
    var cooldown by remember { mutableStateOf("60") }
    var once by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var saveMsg by remember { mutableStateOf<String?>(null) }

    // Reruns every time tick changes, including the initial 0, so incrementing tick is how the
    // list is refreshed.
    LaunchedEffect(tick) {
        try {
            val res = Graph.api.get("/actions/markets/alerts")
            rules = res.arr("rules")
            history = res.arr("history")
            error = null
        } catch (e: Exception) {
            // Cancellation must pass through unchanged so the effect can be cancelled when tick
            // changes again or the dialog leaves. Swallowing it here would show a bogus error.
            if (e is CancellationException) throw e
            error = e.message ?: "Couldn't reach the server"
            // Rules already on screen are kept after a failed refresh. Only a first-time failure
            // swaps Loading for an empty list, so the error banner shows above "No market alerts
            // yet."
            if (rules == null) rules = emptyList()
        }
    }

    // Keyed on creating, so the catalog loads the first time the builder opens. If the load fails,
    // cat stays empty and the next time the builder opens it tries again.
    LaunchedEffect(creating) {
        if (creating && cat.isEmpty()) {
            try {
                cat = ServerIndicators.catalog()
                catErr = null
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                catErr = e.message ?: "Server library unavailable"
            }
        }
    }

    // Checks the drafts, builds the rule object and posts it in the background. The builder is
    // closed only after the server accepts it.
    fun save() {
        val conditions = conds.mapNotNull { condJson(cat, it) }
        // condJson returns null for a draft whose number does not parse. A size mismatch therefore
        // means at least one draft is incomplete. For example, three drafts with one blank price
        // give two conditions, and the save is refused. With no drafts at all, the list is empty
        // and the save is also refused.
        if (conditions.isEmpty() || conditions.size != conds.size) {
            saveMsg = "Fill in every condition first."; return
        }
        val rule = buildJsonObject {
            // A blank name, including one that is only spaces, becomes the market label followed
            // by " alert".
            put("name", JsonPrimitive(name.ifBlank { "${Markets.label(exchange, symbol)} alert" }))
            put("enabled", JsonPrimitive(true))
            put("market", JsonPrimitive(exchange))
            put("symbol", JsonPrimitive(symbol))
            put("interval", JsonPrimitive(interval))
            put("logic", JsonPrimitive(logic))
            put("cooldownMin", JsonPrimitive(cooldown.toIntOrNull() ?: 60))
            put("once", JsonPrimitive(once))
            put("conditions", JsonArray(conditions))
        }
        scope.launch {
            try {
                Graph.api.post("/actions/markets/alerts", rule)
                // Resets the builder for the next rule and increments tick, so the effect
                // refetches and the new rule appears in the list.
                creating = false; conds.clear(); name = ""; saveMsg = null
                tick++
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                saveMsg = "Couldn't save: ${e.message}"
            }
        }
    }

    // In builder mode, dismissing goes back to the list instead of closing the dialog. Only in
    // list mode does it call onDismiss.
    DsDialog(
        title = if (creating) "New alert · ${Markets.label(exchange, symbol)} · $interval" else "Market alerts",
        onDismiss = {
            if (creating) { creating = false; saveMsg = null } else onDismiss()
        },
        confirmLabel = if (creating) "Save alert" else "Done",
        onConfirm = { if (creating) save() else onDismiss() },
        dismissLabel = if (creating) "Cancel" else null,
    ) {
        if (creating) {
            CaptionText(
                "Fires when the conditions hold on a closed $interval bar, checked by the server every candle. Push is silent and works with the app closed.",
                color = Ds.colors.textSecondary,
            )
            // With no catalog there is nothing to build indicator conditions from, so the whole
            // editor is replaced by the error banner.
            if (catErr != null) {
                Banner("Server library unavailable — open Indicators once. $catErr",
                    tone = BannerTone.Danger, modifier = Modifier.fillMaxWidth())
            } else {
                DsField(value = name, onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(), label = "Name (optional)")
                // Uses the index captured in this composition for removal. The list recomposes
                // after each removeAt, so the indices stay current.
                conds.forEachIndexed { i, c ->
                    CondEditor(
                        draft = c, cat = cat, candles = candles, lastPrice = lastPrice,
                        onRemove = { conds.removeAt(i) },
                    )
                }
                DsButton(
                    text = "+ Add condition",
                    onClick = { conds.add(CondDraft()) },
                    style = DsButtonStyle.Tonal,
                    enabled = cat.isNotEmpty(),
                )
                RowWrap {
                    DsSelect(value = logic, onValueChange = { logic = it },
                        options = listOf("and" to "All conditions (AND)",
                            "or" to "Any condition (OR)"),
                        modifier = Modifier.fillMaxWidth(), label = "Combine")
                    RowWrap {
                        DsField(value = cooldown, onValueChange = { cooldown = it },
                            modifier = Modifier.width(90.dp), label = "Cooldown min",
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                        DsCheckRow(
                            label = "Disable after first fire",
                            checked = once, onCheckedChange = { once = it },
                        )
                    }
                }
            }
            if (saveMsg != null) {
                Banner(saveMsg!!, tone = BannerTone.Danger, modifier = Modifier.fillMaxWidth())
            }
        } else {
            if (error != null) {
                Banner("Couldn't load rules — $error", tone = BannerTone.Danger,
                    modifier = Modifier.fillMaxWidth())
            }
            // Copied to a local val so the null check smart-casts. The delegated var cannot be
            // smart-cast.
            val rs = rules
            if (rs == null) {
                CaptionText("Loading…", color = Ds.colors.textSecondary)
            } else {
                if (rs.isEmpty()) {
                    CaptionText("No market alerts yet.", color = Ds.colors.textSecondary)
                }
                rs.forEach { rule ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Row { Span(rule.str("name") ?: "Alert"); Filler() }
                        CaptionText(describe(rule), color = Ds.colors.textSecondary)
                        // Expects an ISO-8601 timestamp. take(16) keeps "yyyy-MM-ddTHH:mm", and
                        // the T becomes a space.
                        val last = rule.str("lastEvalAt")
                        BodyText(if (last == null) "Not checked yet"
                            else "Last check ${last.take(16).replace('T', ' ')} UTC")
                        DsButton("Delete", { scope.launch { deleteAlert(rule, tickState) } }, style = DsButtonStyle.Ghost)
                    }
                }
                // Seeds the first condition as a price draft near the last price, but only when no
                // drafts remain from an earlier visit or an edit.
                DsButton("New alert", { creating = true; if (conds.isEmpty()) conds += priceDraft(lastPrice) }, style = DsButtonStyle.Tonal)
                CaptionText("Recent fires", color = Ds.colors.textTertiary)
                if (history.isEmpty()) {
                    CaptionText("None yet.", color = Ds.colors.textSecondary)
                } else {
                    // A fire counts as a success only when its status is exactly "ok". Anything
                    // else shows its error text, or "failed" when there is none, in the danger
                    // colour.
                    history.forEach { f ->
                        val ok = f.str("status") == "ok"
                        BodyText(
                            "${f.str("at")?.take(16)?.replace('T', ' ') ?: ""} UTC · " +
                                "${if (ok) "fired" else (f.str("error") ?: "failed")}",
                            style = Ds.type.label,
                            color = if (ok) Ds.colors.textSecondary else Ds.colors.statusDanger,
                        )
                        (f.arr("matched")).forEach { m ->
                            BodyText("  · ${m.str("summary") ?: ""}", style = Ds.type.label,
                                color = Ds.colors.textTertiary)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Edits one CondDraft in place. The fields shown depend on draft.type. Every callback writes
 * straight into the draft, and the caller's save later reads it through condJson.
 */
@Composable
internal fun CondEditor(
    draft: CondDraft, cat: List<SrvInd>, candles: List<Candle>, lastPrice: Double, onRemove: () -> Unit,
) {
    DsCard(modifier = Modifier.fillMaxWidth()) {
        Row {
            // Changing the type resets the fields that type needs, so a draft never carries
            // leftovers into a type it was not built for.
            DsSelect(
                value = draft.type,
                onValueChange = { t ->
                    draft.type = t
                    when (t) {
                        "ind", "ind_cross", "divergence" -> {
                            // Indicator types start from the first catalog entry and its default
                            // parameters. An empty catalog leaves the id blank and the parameters
                            // empty.
                            draft.ind = cat.firstOrNull()?.name ?: ""
                            draft.params = cat.firstOrNull()?.params?.map { fmtNum(it.default) } ?: emptyList()
                            draft.line = 0
                            // B starts as a copy of A, so a new crossover compares the indicator
                            // with itself until the user changes B or its line.
                            draft.ind2 = draft.ind; draft.params2 = draft.params; draft.line2 = 0
                        }
                        "price" -> draft.value = lastPrice.fmtPrice()
                        "pct_change" -> { draft.op = ">="; draft.value = "1" }
                    }
                },
                options = TYPES,
                modifier = Modifier.weight(1f), label = "Condition",
            )
            DsButton("✕", onClick = onRemove, style = DsButtonStyle.Ghost)
        }
        // A type that is not one of the five known keys draws only the selector row, and condJson
        // later drops it.
        when (draft.type) {
            "price" -> {
                RowWrap {
                    DsSelect(value = draft.op, onValueChange = { draft.op = it },
                        options = Markets.OPS, modifier = Modifier.fillMaxWidth(),
                        label = "Op")
                    DsField(value = draft.value, onValueChange = { draft.value = it },
                        modifier = Modifier.weight(1f), label = "Price",
                        keyboardOptions = DsDecimalKb)
                }
                CaptionText("Last traded price ~${lastPrice.fmtPrice()}",
                    color = Ds.colors.textSecondary)
            }
            "ind" -> {
                // Picking another indicator resets line to 0, because the old line index may not
                // exist in the new indicator's outputs.
                IndChooser(cat, draft.ind, draft.params,
                    onChange = { id, ps -> draft.ind = id; draft.params = ps; draft.line = 0 })
                LinePicker(candles, draft.ind, draft.params, draft.line,
                    onChange = { draft.line = it })
                RowWrap {
                    DsSelect(value = draft.op, onValueChange = { draft.op = it },
                        options = Markets.OPS, modifier = Modifier.width(112.dp), label = "Op")
                    DsField(value = draft.value, onValueChange = { draft.value = it },
                        modifier = Modifier.weight(1f), label = "Value",
                        keyboardOptions = DsDecimalKb)
                }
            }
            "pct_change" -> {
                RowWrap {
                    DsField(value = draft.bars, onValueChange = { draft.bars = it },
                        modifier = Modifier.width(100.dp), label = "Bars",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    // Only two directions are offered. condJson also turns any op other than "<="
                    // into ">=", so an op carried over from a price condition is normalized.
                    DsSelect(value = draft.op, onValueChange = { draft.op = it },
                        options = listOf(">=" to "rises ≥", "<=" to "falls ≥"),
                        modifier = Modifier.width(130.dp), label = "Direction")
                    DsField(value = draft.value, onValueChange = { draft.value = it },
                        modifier = Modifier.weight(1f), label = "%",
                        keyboardOptions = DsDecimalKb)
                }
            }
            "ind_cross" -> {
                RowWrap {
                    DsSelect(value = draft.dir, onValueChange = { draft.dir = it },
                        options = listOf("above" to "crosses above", "below" to "crosses below"),
                        modifier = Modifier.weight(1f), label = "When A")
                }
                IndChooser(cat, draft.ind, draft.params,
                    onChange = { id, ps -> draft.ind = id; draft.params = ps; draft.line = 0 })
                LinePicker(candles, draft.ind, draft.params, draft.line,
                    onChange = { draft.line = it })
                CaptionText("Band lines compare A's level against B's fixed level.",
                    color = Ds.colors.textSecondary)
                // When checked, B reuses A's indicator and parameters. Only B's line can then
                // differ, so only a second LinePicker bound to line2 is shown.
                DsCheckRow(label = "…the same indicator's (different settings / line)",
                    checked = draft.sameInd, onCheckedChange = { draft.sameInd = it })
                if (!draft.sameInd) {
                    IndChooser(cat, draft.ind2, draft.params2,
                        onChange = { id, ps -> draft.ind2 = id; draft.params2 = ps; draft.line2 = 0 })
                    LinePicker(candles, draft.ind2, draft.params2, draft.line2,
                        onChange = { draft.line2 = it })
                } else {
                    // Reads A's indicator and parameters but writes line2. This matches condJson,
                    // which builds B from A's indicator with line2 when sameInd is set.
                    LinePicker(candles, draft.ind, draft.params, draft.line2,
                        onChange = { draft.line2 = it })
                }
            }
            "divergence" -> {
                IndChooser(cat, draft.ind, draft.params,
                    onChange = { id, ps -> draft.ind = id; draft.params = ps; draft.line = 0 })
                LinePicker(candles, draft.ind, draft.params, draft.line,
                    onChange = { draft.line = it })
                RowWrap {
                    DsSelect(value = draft.kind, onValueChange = { draft.kind = it },
                        options = listOf("bearish" to "bearish", "bullish" to "bullish"),
                        modifier = Modifier.weight(1f), label = "Kind")
                    DsField(value = draft.lookback, onValueChange = { draft.lookback = it },
                        modifier = Modifier.width(104.dp), label = "Lookback bars",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                }
            }
        }
    }
}

/**
 * Shows the chosen indicator with a toggleable searchable list of the catalog, then one text field
 * per parameter of the current indicator. Each edit goes out through onChange as a full id and
 * parameter list.
 */
@Composable
internal fun IndChooser(
    cat: List<SrvInd>, id: String, params: List<String>,
    onChange: (String, List<String>) -> Unit,
) {
    var open by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // An id not found in the catalog shows the raw id as its title and draws no parameter fields.
    val current = cat.firstOrNull { it.name == id }
    Column(modifier = Modifier.dsSize(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                current?.title ?: id,
                modifier = Modifier.weight(1f),
                style = Ds.type.body,
            )
            DsButton(if (open) "Close" else "Change", { open = !open },
                style = DsButtonStyle.Ghost)
        }
        AnimatedVisibility(
            open,
            enter = fadeIn() + expandVertically(Ds.motion.spatialDefault()),
            exit = fadeOut() + shrinkVertically(Ds.motion.spatialDefault()),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                DsField(value = query, onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(), label = "Search indicators")
                // A case-insensitive substring match on the name or the title. For example, "rs"
                // matches name "rsi" even when the entry has no title. A blank query lists the
                // whole catalog.
                val f = query.trim().lowercase()
                val list = if (f.isEmpty()) cat else cat.filter {
                    it.name.lowercase().contains(f) || it.title?.lowercase()?.contains(f) == true
                }
                list.forEach { opt ->
                    DsButton(opt.title ?: opt.name, {
                        // Choosing an indicator replaces all parameters with that indicator's
                        // defaults, formatted by fmtNum, then closes the list and clears the
                        // search.
                        onChange(opt.name, opt.params?.map { p -> fmtNum(p.default) } ?: emptyList())
                        open = false; query = ""
                    }, style = DsButtonStyle.Ghost)
                }
            }
        }
        current?.params?.forEachIndexed { i, p ->
            val v = params.getOrNull(i) ?: fmtNum(p.default)
            // Rebuilds the whole list with only slot i replaced, and each value is cut to eight
            // characters. The list grows to cover i. For example, with params ["14"], editing slot
            // 2 gives ["14", "", text], and indJson later skips the empty slot.
            DsField(value = v, onValueChange = { text ->
                onChange(id, (0 until max(params.size, i + 1)).map { j ->
                    if (j == i) text.take(8) else params.getOrNull(j) ?: ""
                })
            }, modifier = Modifier.fillMaxWidth(), label = p.name,
                singleLine = true, keyboardOptions = DsDecimalKb)
        }
    }
}

/**
 * Shows one chip per output line of the indicator, computed on the local candles, so the user can
 * pick which line a condition reads.
 */
@Composable
internal fun LinePicker(
    candles: List<Candle>, id: String, params: List<String>, line: Int,
    onChange: (Int) -> Unit,
) {
    var names by remember { mutableStateOf<List<String>>(emptyList()) }
    // Keyed on the indicator, its parameters and the candle count. The 500 ms delay sits inside
    // the effect, so a new key cancels the pending run and quick edits compute only once they
    // stop.
    LaunchedEffect(id, params, candles.size) {
        delay(500)
        names = runCatching {
            // Parameters that do not parse become 0.0 here. A failed or null compute leaves no
            // names, and then no chips are shown.
            ServerIndicators.compute(
                Inst("srv:$id", params.map { it.toDoubleOrNull() ?: 0.0 }),
                candles,
                0L,
            )?.lines?.map { it.name } ?: emptyList()
        }.getOrDefault(emptyList())
    }
    DsChipRow {
        names.forEachIndexed { i, n ->
            DsChip(n.ifBlank { "Line ${i + 1}" }, selected = line == i, onClick = { onChange(i) })
        }
    }
}

/**
 * Builds an indicator reference with keys ind, params and line. Parameters are sent keyed by the
 * catalog's parameter names and matched to values by position.
 */
private fun indJson(cat: List<SrvInd>, id: String, params: List<String>, line: Int): JsonObject {
    val meta = cat.firstOrNull { it.name == id }
    return buildJsonObject {
        put("ind", JsonPrimitive(id))
        put("params", buildJsonObject {
            // An indicator missing from the catalog gets an empty params object. Slots whose text
            // is missing or not numeric are skipped, so the server is not sent those names.
            meta?.params?.forEachIndexed { i, p ->
                val v = params.getOrNull(i)?.toDoubleOrNull() ?: return@forEachIndexed
                put(p.name, JsonPrimitive(v))
            }
        })
        put("line", JsonPrimitive(line))
    }
}

/**
 * Converts one draft to its condition object. It returns null only when a value needed by price,
 * ind or pct_change does not parse, or the type is unknown. ind_cross and divergence always
 * produce an object.
 */
private fun condJson(cat: List<SrvInd>, draft: CondDraft): JsonObject? = when (draft.type) {
    "price" -> {
        val v = draft.value.toDoubleOrNull()
        if (v == null) null else buildJsonObject {
            put("type", JsonPrimitive("price"))
            put("op", JsonPrimitive(draft.op))
            put("value", JsonPrimitive(v))
        }
    }
    "ind" -> {
        val v = draft.value.toDoubleOrNull()
        if (v == null) null else buildJsonObject {
            put("type", JsonPrimitive("ind"))
            // The indicator's ind, params and line keys are spread into the condition itself, not
            // nested. divergence does the same, while ind_cross nests them under a and b.
            indJson(cat, draft.ind, draft.params, draft.line).forEach { (k, vv) -> put(k, vv) }
            put("op", JsonPrimitive(draft.op))
            put("value", JsonPrimitive(v))
        }
    }
    "pct_change" -> {
        val v = draft.value.toDoubleOrNull()
        if (v == null) null else buildJsonObject {
            put("type", JsonPrimitive("pct_change"))
            // A bar count that does not parse falls back to 12. For divergence, the lookback falls
            // back to 30.
            put("bars", JsonPrimitive(draft.bars.toIntOrNull() ?: 12))
            put("op", JsonPrimitive(if (draft.op == "<=") "<=" else ">="))
            put("value", JsonPrimitive(v))
        }
    }
    "ind_cross" -> buildJsonObject {
        put("type", JsonPrimitive("ind_cross"))
        put("a", indJson(cat, draft.ind, draft.params, draft.line))
        val other = if (draft.sameInd) indJson(cat, draft.ind, draft.params, draft.line2)
        else indJson(cat, draft.ind2, draft.params2, draft.line2)
        put("b", other)
        put("dir", JsonPrimitive(draft.dir))
    }
    "divergence" -> buildJsonObject {
        put("type", JsonPrimitive("divergence"))
        indJson(cat, draft.ind, draft.params, draft.line).forEach { (k, v) -> put(k, v) }
        put("kind", JsonPrimitive(draft.kind))
        put("lookback", JsonPrimitive(draft.lookback.toIntOrNull() ?: 30))
    }
    else -> null
}

/**
 * Builds one line from the condition types alone. For example, symbol "SYM", interval "1h", logic
 * "and", a price ">=" 100 condition and an ind "rsi" "<" 30 condition give "SYM 1h: price >= 100
 * AND rsi < 30".
 */
internal fun describe(rule: JsonElement): String {
    val conds = rule.arr("conditions")
    val parts = conds.map { c ->
        when (c.str("type")) {
            "price" -> "price ${c.str("op")?.replace('_', ' ')} ${c.str("value")}"
            "pct_change" -> "move ${c.str("op")} ${c.str("value")}% over ${c.str("bars")} bars"
            "ind_cross" -> "${(c as? JsonObject)?.get("a").str("ind")} " +
                (if (c.str("dir") == "below") "crosses below" else "crosses above") +
                " ${(c as? JsonObject)?.get("b").str("ind")}"
            "divergence" -> "${c.str("kind")} divergence on ${c.str("ind")}"
            "ind" -> "${c.str("ind")} ${c.str("op")?.replace('_', ' ')} ${c.str("value")}"
            else -> "?"
        }
    }
    // Any logic value other than "or", including a missing one, is shown as AND.
    val logic = if (rule.str("logic") == "or") " OR " else " AND "
    return "${rule.str("symbol") ?: ""} ${rule.str("interval") ?: ""}: " +
        parts.joinToString(logic)
}

/**
 * Drops a trailing ".0" from whole numbers, so 14.0 becomes "14" while 2.5 stays "2.5". This keeps
 * default parameters and prices tidy in text fields.
 */
internal fun fmtNum(n: Double): String {
    val whole = n.toLong()
    return if (n == whole.toDouble()) whole.toString() else n.toString()
}

/** The condition a new rule starts from: the price, at [last] when it is known. */
internal fun priceDraft(last: Double): CondDraft = CondDraft("price").also { if (last > 0) it.value = fmtNum(last) }

/** Parameter values of a saved indicator object, in the order they were saved. */
private fun paramsOf(e: JsonElement?): List<String>? =
    ((e as? JsonObject)?.get("params") as? JsonObject)?.values
        ?.mapNotNull { (it as? JsonPrimitive)?.content?.toDoubleOrNull()?.let(::fmtNum) }

/**
 * One saved rule in the alerts list: its name and conditions, a switch that turns it on or off
 * and a delete button (both reload the list through [tick]). Tapping the row loads its conditions
 * into [conds] as drafts and calls [onEdit]; a rule with no conditions it can read starts from
 * one price condition at [last].
 */
@Composable
internal fun AlertRuleRow(
    index: Int,
    rule: JsonElement,
    last: Double,
    conds: SnapshotStateList<CondDraft>,
    scope: CoroutineScope,
    tick: MutableIntState,
    onEdit: () -> Unit,
    onError: (String) -> Unit,
) {
    val enabled = rule.str("enabled") != "false"
    DsListRow(
        title = rule.str("name") ?: "Alert ${index + 1}",
        modifier = Modifier.dsStagger(index),
        subtitle = describe(rule),
        trailing = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both the switch and the delete button run in the caller's scope and are handed
                // the tick state rather than a value.
                DsSwitch(enabled, { on -> scope.launch { setAlertEnabled(rule, on, tick) } })
                DsButton("Delete", { scope.launch { deleteAlert(rule, tick) } }, style = DsButtonStyle.Ghost)
            }
        },
        onClick = {
            conds.clear()
            rule.arr("conditions").forEach { c ->
                conds += CondDraft(c.str("type") ?: "price").also { d ->
                    c.str("op")?.let { d.op = it }
                    c.str("value")?.let { d.value = it }
                    c.str("ind")?.let { d.ind = it }
                    // Parameter values come back in the saved object's key order, and a
                    // non-numeric value is dropped, which moves later values up one slot.
                    paramsOf(c)?.let { d.params = it }
                    c.str("line")?.toIntOrNull()?.let { d.line = it }
                    // A crossover stores its indicators under a and b. When both are present, they
                    // replace any top-level ind, params and line values read above.
                    val a = (c as? JsonObject)?.get("a"); val b = (c as? JsonObject)?.get("b")
                    if (a != null && b != null) {
                        a.str("ind")?.let { d.ind = it }; paramsOf(a)?.let { d.params = it }
                        a.str("line")?.toIntOrNull()?.let { d.line = it }
                        b.str("ind")?.let { d.ind2 = it }; paramsOf(b)?.let { d.params2 = it }
                        b.str("line")?.toIntOrNull()?.let { d.line2 = it }
                        // sameInd is set only when B uses the same indicator with identical
                        // parameter text. B's line may still differ.
                        d.sameInd = d.ind2 == d.ind && d.params2 == d.params
                    }
                    c.str("dir")?.let { d.dir = it }
                    c.str("bars")?.let { d.bars = it }
                    c.str("kind")?.let { d.kind = it }
                    c.str("lookback")?.let { d.lookback = it }
                }
            }
            if (conds.isEmpty()) conds += priceDraft(last)
            onEdit()
        },
    )
}
