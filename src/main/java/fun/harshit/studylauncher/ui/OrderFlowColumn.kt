/*
 * Reads the current market, symbol and flow values and passes them to the order-flow panel inside
 * a column.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable internal fun OrderFlowColumn(
    market: MutableState<String>, symbol: MutableState<String>, flow: MutableState<String>
) { Column { OrderFlowPanel(chartMarket(market), chartSymbol(symbol), chartFlow(flow)) } }
