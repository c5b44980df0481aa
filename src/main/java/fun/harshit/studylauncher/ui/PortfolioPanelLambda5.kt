/*
 * Binds the add-holding form to four caller-owned MutableState strings, which every control writes
 * straight back to. The market comes from the fixed Markets.MARKETS options. Symbol, quantity and
 * price are kept as raw text and are not parsed here.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import `fun`.harshit.core.ds.DsDecimalKb
import `fun`.harshit.core.ds.DsDropdown
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.studylauncher.data.Markets

/** Fields of the add-holding form; typed values are cut to a maximum length. */
@Composable
internal fun ColumnScope.PortfolioPanelLambda5(
    marketDelegate: MutableState<String>,
    symDelegate: MutableState<String>,
    qtyDelegate: MutableState<String>,
    costDelegate: MutableState<String>,
) {
  var market by marketDelegate
  var sym by symDelegate
  var qty by qtyDelegate
  var cost by costDelegate
  // A choice replaces the market at once, without any check against the symbol already typed.
  DsDropdown(label = "Market", options = Markets.MARKETS, selected = market, modifier = Modifier.fillMaxWidth(), onSelected = { market = it
      })
  // take(24) silently drops characters past 24, including those from a long paste, instead of
  // rejecting the edit.
  DsField(value = sym, onValueChange = { sym = it.take(24) }, label = "Symbol", modifier = Modifier.fillMaxWidth(),
      singleLine = true)
  // The decimal keyboard only changes the keys offered. Here the text is just cut to 14 characters
  // and its content is not checked.
  DsField(value = qty, onValueChange = { qty = it.take(14) }, label = "Quantity", modifier = Modifier.fillMaxWidth(),
      singleLine = true, keyboardOptions = DsDecimalKb)
  DsField(value = cost, onValueChange = { cost = it.take(14) }, label = "Average price you paid", modifier = Modifier.fillMaxWidth(),
      singleLine = true, keyboardOptions = DsDecimalKb)
}
