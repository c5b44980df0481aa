/*
 * Draws the right side of one holding row: the current value, the gain or loss line and a remove
 * button. Removing writes a new list into the shared holdings state and saves it through
 * MarketBoard. It then registers an undo with the snack, which restores the list captured just
 * before the removal.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Holding
import `fun`.harshit.studylauncher.data.MarketBoard
import `fun`.harshit.studylauncher.data.Markets

import kotlin.math.abs

/** Trailing part of a holding row: current value, gain or loss, and a remove button that can be undone. */
@Composable
internal fun PortfolioRowContent(
    holding: Holding,
    snack: DsSnack,
    last: Double?,
    pnl: Double?,
    p: Double?,
    holdingsDelegate: MutableState<List<Holding>>,
) {
  var holdings by holdingsDelegate
  Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
    Column(horizontalAlignment = Alignment.End) {
      // The value is last times quantity in the holding's market format. For example, last 110 and
      // qty 2 show 220, and an ellipsis shows while no quote exists.
      Text(text = if (last == null) "…" else MarketBoard.money(holding.market, last * holding.qty),
          style = Ds.type.body.merge(Kit.tabular))
      // The caller passes a null pnl when there is no quote, so the gain line is then hidden.
      if (pnl != null) {
        Text(text = "${if (pnl >= 0) "▲ +" else "▼ -"}${MarketBoard.money(holding.market, abs(pnl))}  ${p.pct()}",
            color = if (pnl >= 0) gainC else lossC, style = Ds.type.caption.merge(Kit.tabular))
      }
    }
    // holdings minus holding removes only the first equal entry, so an identical duplicate stays.
    DsIconButton(icon = DsIcons.close, contentDescription = "Remove ${Markets.label(holding.market,
        holding.symbol)} holding", tint = textLo, onClick = {
          val before = holdings
          holdings = holdings - holding
          MarketBoard.saveHoldings(holdings)
          // Undo puts the list back as it was before the removal
          snack.undo("Removed ${Markets.label(holding.market, holding.symbol)} holding") {
            // The snapshot replaces the whole list, so any change made between the removal and the
            // undo is lost.
            holdings = before
            // Saving again keeps stored data in step with the restored list.
            MarketBoard.saveHoldings(before)
          }
        })
  }
}
