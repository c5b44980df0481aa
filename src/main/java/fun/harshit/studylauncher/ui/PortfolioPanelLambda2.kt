/*
 * Builds the portfolio panel from three caller-owned MutableState values: it reads holdings and
 * quotes, and writes only the adding flag from its two add buttons. Holdings are bucketed by the
 * currency MarketBoard reports for their market. Each bucket gets one row per holding and a
 * closing total line. Removal is left to PortfolioRowContent, which receives the holdings state
 * itself.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsEmpty
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsPanelTitle
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.dsStagger
import `fun`.harshit.studylauncher.data.Holding
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Quote

import kotlin.math.abs

/** Portfolio panel body: header, empty state, holdings grouped by currency with a total per currency. */
@Composable
internal fun ColumnScope.PortfolioPanelLambda2(
    addingDelegate: MutableState<Boolean>,
    holdingsDelegate: MutableState<List<Holding>>,
    quotesDelegate: MutableState<Map<Pair<String, String>, Quote?>>,
    snack: DsSnack,
) {
  var adding by addingDelegate
  val holdings by holdingsDelegate
  val quotes by quotesDelegate
  Row(verticalAlignment = Alignment.CenterVertically) {
    DsPanelTitle(text = "Portfolio", modifier = Modifier.weight(1f))
    DsButton(text = "Add holding", icon = DsIcons.add, style = DsButtonStyle.Tonal,
        onClick = { adding = true
        })
  }
  DsHint(text = "Your own entries: nothing is connected to a broker, and it is stored only on this phone.")
  // With no holdings the grouping below yields no buckets, so only this empty state shows and no
  // total line appears.
  if (holdings.isEmpty()) DsEmpty(icon = "💼", title = "No holdings yet", body = "Add what you own and what you paid.",
      actionLabel = "Add holding", onAction = { adding = true
      })
  // groupBy keeps first-seen order, so currencies and the rows inside each appear in the order
  // holdings are stored.
  val byCcy = holdings.groupBy { MarketBoard.currency(it.market) }
  for ((ccy, hs) in byCcy) {
    var value = 0.0
    var cost = 0.0
    for ((i, h) in hs.withIndex()) {
      // Quotes are keyed by the (market, symbol) pair. A missing key and a stored null both give a
      // null last price.
      val q = quotes[h.market to h.symbol]
      val last = q?.last
      // Cost is added whether or not a quote exists, so it always covers the whole bucket.
      cost += h.cost * h.qty
      // Without a quote the holding is valued at what was paid
      value += (last ?: h.cost) * h.qty
      // Both figures stay null without a quote, and the percentage also stays null when the paid
      // price is zero, avoiding a division by zero. For example, cost 100, last 110 and qty 2 give
      // pnl 20 and p 10.
      val pnl = last?.let { (it - h.cost) * h.qty }
      val p = if (last != null && h.cost != 0.0) (last - h.cost) / h.cost * 100 else null
      // The key ties each row's composition state to the holding's four values, so editing any of
      // them makes a fresh row.
      key(h.market, h.symbol, h.qty, h.cost) {
        DsListRow(title = Markets.label(h.market, h.symbol), subtitle = "${h.qty.trim()} @ ${MarketBoard.money(h.market, h.cost)}",
            modifier = Modifier.dsStagger(i),
            trailing = { PortfolioRowContent(h, snack, last, pnl, p, holdingsDelegate) })
      }
    }
    // With value 220 and cost 200 the total is +20, and the percentage below shows 10.
    val totalPnl = value - cost
    // Picks the market code handed to money for formatting: the rupee bucket uses "NSE" and every
    // other currency uses "US".
    val scope = if (ccy == "₹") "NSE" else "US"
    // The sign is written first and the amount is formatted from its absolute value. The
    // percentage is left out when total cost is not positive.
    Text(text = "Total in $ccy: ${MarketBoard.money(scope, value)}  ·  ${if (totalPnl >= 0) "+" else "-"}${MarketBoard.money(scope, abs(totalPnl))}${if (cost > 0)
        "  (" + (totalPnl / cost * 100).pct() + ")" else ""}", style = Ds.type.label.merge(Kit.tabular),
        color = if (totalPnl >= 0) gainC else lossC, modifier = Modifier.padding(top = Ds.space.m))
  }
}
