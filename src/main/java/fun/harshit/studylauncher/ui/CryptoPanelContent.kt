/*
 * Turns a list of perpetual rows into a market dashboard: a breadth headline with an up/down bar
 * and a funding, volume and count grid, then two feed composables, BTC/ETH tiles and four top-five
 * chip rankings. After that it shows either a volume-weighted heatmap or a sortable table, and
 * ends with a funding explainer that can be toggled. The caller owns the view and sort selections
 * as MutableState, so writes here trigger recomposition wherever that state is read. Taps on chips
 * and table rows pass the symbol plus "USDT" to onOpen, and HeatTile receives onOpen as well.
 * invoke emits several sibling elements with no single wrapper, so the caller's layout decides how
 * they stack.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsKeyValueGrid
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsSubhead
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.dsReveal
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.PerpRow
import kotlin.math.sqrt

/**
 * Holds the two caller-owned selections and the open callback, and exposes rendering through an
 * operator invoke so an instance is called like a composable function.
 */
class CryptoPanelContent(
  private val viewState: MutableState<String>,
  private val onOpen: (String) -> Unit,
  private val sortState: MutableState<String>
) {
  @Composable
  operator fun invoke(list: List<PerpRow>) {
    val upCount = list.count { it.change24 >= 0 }
    val total = list.size
    val avgFunding = list.map { it.fundingPct }.average()
    // Divides by 1e9 so the grid shows billions, e.g. a total of 3.42e9 is displayed as "$3.4B".
    val totalVolB = list.sumOf { it.quoteVol } / 1e9
    // Integer division truncates, e.g. 13 up of 20 gives 1300 / 20 = 65 (Risk on), and 7 of 20
    // gives 35 (Risk off); both thresholds are inclusive.
    val pctUp = upCount * 100 / total
    val riskLabel = when { pctUp >= 65 -> "Risk on"; pctUp <= 35 -> "Risk off"; else -> "Mixed" }
    val riskColor = when { pctUp >= 65 -> gainC; pctUp <= 35 -> lossC; else -> textHi }
    Column(
      modifier = Modifier.padding(top = Ds.space.m).dsReveal(),
      verticalArrangement = Arrangement.spacedBy(Ds.space.s)
    ) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text(riskLabel, Modifier.weight(1f), style = Ds.type.title, color = riskColor)
        Text("$upCount up · ${total - upCount} down",
          style = Ds.type.secondary.merge(Kit.tabular), color = textLo)
      }
      // Up/down breadth bar
      Row(modifier = Modifier.fillMaxWidth().height(Ds.size.dot).clip(Ds.shape.pill)) {
        // maxOf(..., 1) keeps each weight positive, since Compose rejects a zero weight; with 20
        // up and 0 down, the bar splits 20:1 instead of failing.
        Box(Modifier.weight(maxOf(upCount, 1).toFloat()).fillMaxHeight().background(gainC))
        Box(Modifier.weight(maxOf(total - upCount, 1).toFloat()).fillMaxHeight().background(lossC))
      }
      // The "%+" flag forces a sign, so a funding of 0.01 renders as "+0.0100%".
      DsKeyValueGrid(listOf(
        "Average funding / 8 h" to String.format("%+.4f", avgFunding) + "%",
        "24 h volume" to "$" + String.format("%.1f", totalVolB) + "B",
        "Perpetuals" to total.toString()
      ), columns = 3)
    }
    FearGreedBar()
    LiquidationsFeed()
    // The tiles appear in the order BTC and ETH occur in the list, and the row is omitted when
    // neither symbol is present.
    val majors = list.filter { it.symbol == "BTC" || it.symbol == "ETH" }
    if (majors.isNotEmpty()) {
      Row(
        modifier = Modifier.fillMaxWidth().padding(top = Ds.space.m),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s)
      ) {
        majors.forEach { HeatTile(it, Modifier.weight(1f).height(96.dp), onOpen) }
      }
    }
    // Each ranking looks only at the first 40 entries in their incoming order, then keeps the five
    // extremes of that slice.
    listOf(
      "Top gainers" to list.take(40).sortedByDescending { it.change24 }.take(5),
      "Top losers" to list.take(40).sortedBy { it.change24 }.take(5),
      "Crowded longs (high funding)" to list.take(40).sortedByDescending { it.fundingPct }.take(5),
      "Crowded shorts (low funding)" to list.take(40).sortedBy { it.fundingPct }.take(5)
    ).forEach { (t, l) ->
      DsSubhead(t, Modifier.padding(top = Ds.space.m, bottom = Ds.space.xs))
      DsChipRow {
        l.forEach { r ->
          DsChip(
            label = r.symbol + " " +
              if (t.startsWith("Crowded")) String.format("%+.3f", r.fundingPct) + "%" else r.change24.pct(),
            selected = false,
            onClick = { onOpen(r.symbol + "USDT") }
          )
        }
      }
    }
    // Selecting writes "heat" or "list" into viewState, and any value other than "heat" falls
    // through to the table branch.
    DsSegmented(
      options = listOf("heat" to "Heatmap", "list" to "List"),
      selected = viewState.value,
      onSelect = { viewState.value = it },
      modifier = Modifier.padding(top = Ds.space.l)
    )
    if (viewState.value == "heat") {
      // rowCounts sums to 20 (1+2+3+4+5+5), matching the 20 cells taken; with 7 cells the rows get
      // 1, 2, 3 and 1 tiles and the last two rows are skipped.
      val cells = list.take(20)
      // Tiles per heatmap row and the height of each row
      val rowCounts = listOf(1, 2, 3, 4, 5, 5)
      val heights = listOf<Int>(100, 88, 80, 72, 68, 68)
      Column(
        modifier = Modifier.padding(top = Ds.space.s),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs)
      ) {
        // i is a plain local that is rebuilt on every composition, so it only tracks how far the
        // rows have consumed cells during this pass.
        var i = 0
        rowCounts.forEachIndexed { idx, cnt ->
          val row = cells.drop(i).take(cnt)
          i += cnt
          if (row.isNotEmpty()) {
            Row(
              modifier = Modifier.fillMaxWidth().height(heights[idx].dp),
              horizontalArrangement = Arrangement.spacedBy(Ds.space.xs)
            ) {
              // Tile width scales with the square root of the quote volume
              row.forEach {
                // Widths scale with the square root of volume, so volumes of 4e8 and 1e8 give
                // weights of 20000 and 10000, a 2:1 split; coerceAtLeast(1f) keeps zero-volume
                // tiles at a positive weight.
                HeatTile(it, Modifier.weight(sqrt(it.quoteVol).toFloat().coerceAtLeast(1f)).fillMaxHeight(), onOpen)
              }
            }
          }
        }
      }
    } else {
      DsChipRow(Modifier.padding(top = Ds.space.xs)) {
        listOf(
          "up" to "24 h up",
          "dn" to "24 h down",
          "fhi" to "Funding high",
          "flo" to "Funding low",
          "basis" to "Basis"
        ).forEach { (key, label) ->
          DsChip(label = label, selected = sortState.value == key, onClick = { sortState.value = key })
        }
      }
      // "basis" ranks by absolute value, so large negative and large positive basis sort together;
      // an unrecognised key keeps the incoming order.
      val sorted = when (sortState.value) {
        "up" -> list.sortedByDescending { it.change24 }
        "dn" -> list.sortedBy { it.change24 }
        "fhi" -> list.sortedByDescending { it.fundingPct }
        "flo" -> list.sortedBy { it.fundingPct }
        "basis" -> list.sortedByDescending { Math.abs(it.basisPct) }
        else -> list
      }
      // The header weights (1, 1.3, 1.1, 1.1) match the row cells below, so the captions line up
      // with their columns.
      Row(modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s)) {
        Text("Coin", Modifier.weight(1f), style = Ds.type.caption, color = textLo)
        Text("Price", Modifier.weight(1.3f), style = Ds.type.caption, color = textLo)
        Text("24 h", Modifier.weight(1.1f), style = Ds.type.caption, color = textLo)
        Text("Funding", Modifier.weight(1.1f), style = Ds.type.caption, color = textLo)
      }
      // Only the first 40 sorted rows render, and key(m.symbol) ties each row's composition to its
      // symbol, so rows keep their identity when the sort changes.
      sorted.take(40).forEach { m ->
        key(m.symbol) {
          Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch)
              .dsPressable(onClick = { onOpen(m.symbol + "USDT") }, shape = Ds.shape.small),
            verticalAlignment = Alignment.CenterVertically
          ) {
            Text(m.symbol, Modifier.weight(1f), style = Ds.type.label, maxLines = 2)
            Text(priceShort(m.price), Modifier.weight(1.3f), style = Ds.type.secondary.merge(Kit.tabular), maxLines = 1)
            // The outer Box takes the column weight while the inner Box wraps its text, so the
            // coloured pill fits the percentage instead of filling the column.
            Box(Modifier.weight(1.1f)) {
              Box(
                modifier = Modifier.clip(Ds.shape.small).background(heatColor(m.change24))
                  .padding(horizontal = Ds.space.s, vertical = Ds.space.xs),
                contentAlignment = Alignment.Center
              ) {
                Text(m.change24.pct(), color = textHi, fontWeight = FontWeight.Bold,
                  style = Ds.type.caption.merge(Kit.tabular))
              }
            }
            Text(String.format("%+.3f", m.fundingPct) + "%", Modifier.weight(1.1f), color = fundingColor(m.fundingPct),
              style = Ds.type.caption.merge(Kit.tabular), maxLines = 1)
          }
        }
      }
    }
    // rememberSaveable keeps the explainer's open state across recreation such as rotation, unlike
    // the caller-held view and sort states.
    var showFunding by rememberSaveable { mutableStateOf(false) }
    DsChip(label = if (showFunding) "Hide: what is funding?" else "What is funding?",
      selected = showFunding, onClick = { showFunding = !showFunding },
      modifier = Modifier.padding(top = Ds.space.m))
    if (showFunding) {
      DsHint(text = "Funding is paid every 8 hours between longs and shorts: high positive means longs are crowded, negative means shorts are. Not financial advice.",
        modifier = Modifier.padding(top = Ds.space.xs))
    }
  }
}
