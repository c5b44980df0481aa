/*
 * Draws the market alerts dialog body as one scrollable column that switches between two modes on
 * the shared `creating` flag. In list mode it shows a hint, any server error, the saved rules, a
 * "New alert" button and up to six recent alerts. In create mode it edits a draft rule: an
 * optional name, whether all or any conditions must hold, the condition drafts, a cooldown in
 * minutes and a once-only switch. All of this state is held in the states and the list passed in,
 * so edits made here recompose the caller and persist when the mode switches back and forth.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmptyState
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsSubhead
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.LoadSwap4c
import `fun`.harshit.core.ds.dsIntKb
import `fun`.harshit.core.ds.dsSize
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.SrvInd
import `fun`.harshit.studylauncher.data.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

/**
 * Holds no state of its own; every mutable value is owned by the caller and shared with it.
 */
private class MarketAlertsDialog5(
  private val last: Double,
  private val conds: SnapshotStateList<CondDraft>,
  private val creating: MutableState<Boolean>,
  private val error: MutableState<String?>,
  private val rules: MutableState<List<JsonElement>>,
  private val scope: CoroutineScope,
  private val tick: MutableIntState,
  private val history: MutableState<List<JsonElement>>,
  private val catErr: MutableState<String?>,
  private val name: MutableState<String>,
  private val logic: MutableState<String>,
  private val candles: List<Candle>,
  private val cat: MutableState<List<SrvInd>>,
  private val cooldown: MutableState<String>,
  private val once: MutableState<Boolean>,
  private val saveMsg: MutableState<String?>,
) {
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
    // Height is capped at 520dp and the column scrolls, so a long list of conditions stays inside
    // the dialog.
    Column(Modifier.heightIn(max = 520.dp).verticalScroll(rememberScrollState()).dsSize(), verticalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                if (creating.value) {
                    // Create a condition rule.
                    if (catErr.value != null) DsHint("The indicator library isn't available yet (${catErr.value}). Price and % move conditions still work.", color = warn)
                    // Input is cut to 40 characters, so pasting a 50-character name keeps only the
                    // first 40.
                    DsField(name.value, { name.value = it.take(40) }, Modifier.fillMaxWidth(), label = "Name (optional)", singleLine = true)

                    Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.s), verticalAlignment = Alignment.CenterVertically) {
                        DsRowLabel("Fire when")
                        // The stored value is the key "and" or "or"; the second item of each pair
                        // is only the label shown.
                        DsSegmented(listOf("and" to "ALL are true", "or" to "ANY is true"), logic.value, { logic.value = it })
                    }
                    // key(c) ties each editor's composition state to its draft object rather than
                    // its position, so removing an earlier draft doesn't shift state onto the
                    // drafts after it.
                    conds.forEachIndexed { i, c ->
                        key(c) {
                            CondEditor(c, cat.value, candles, last, onRemove = { conds.removeAt(i) })
                        }
                    }
                    DsButton("Add condition", {
                        // A new condition starts as a "price" draft seeded with the formatted last
                        // price, but only when last is above zero.
                        conds += CondDraft("price").also { if (last > 0) it.value = fmtNum(last) }
                    }, style = DsButtonStyle.Ghost, icon = DsIcons.add)
                    // Non-digits are dropped and at most four digits are kept, so typing "12a5"
                    // gives "125" and the largest value is 9999.
                    DsField(cooldown.value, { cooldown.value = it.filter(Char::isDigit).take(4) }, Modifier.fillMaxWidth(),
                        label = "Min minutes between alerts", keyboardOptions = dsIntKb, singleLine = true)
                    DsSwitchRow("Only once", once.value, { once.value = it })
                    saveMsg.value?.let { Text(it, color = warn, style = Ds.type.secondary) }
                } else {
                    DsHint("Alerts are checked by your server every minute and arrive as notifications, even with the app closed.")
                    error.value?.let { Text("Alerts need the server rules engine, which isn't live yet ($it).", color = warn, style = Ds.type.secondary) }
                    // An empty list shows the empty state. Each rule row gets the draft list, and
                    // a callback that switches to create mode and another that reports errors.
                    LoadSwap4c(rules.value, Modifier.fillMaxWidth()) { list -> if (list.isEmpty()) {
                        DsEmptyState("No alerts yet. Create one, or build it from a chart by tapping the 🔔 on an indicator.")
                    }; list.forEachIndexed { i, row ->
                        AlertRuleRow(i, row, last, conds, scope, tick, { creating.value = true }) { error.value = it }
                    } }
                    // A price condition is seeded only when there are no drafts yet, so drafts
                    // already in the list are kept.
                    DsButton("New alert", { creating.value = true; if (conds.isEmpty()) conds += CondDraft("price").also { if (last > 0) it.value = fmtNum(last) } },
                        style = DsButtonStyle.Tonal, icon = DsIcons.add)
                    if (history.value.isNotEmpty()) {
                        DsSubhead("Recent alerts", Modifier.padding(top = Ds.space.s))
                        // Only the first six history entries are shown; a missing name or message
                        // prints as an empty string.
                        history.value.take(6).forEach { e ->
                            Text("${e.str("name").orEmpty()}: ${e.str("message").orEmpty()}",
                                style = Ds.type.caption, color = textLo)
                        }
                    }
                }
    }
  }
}
