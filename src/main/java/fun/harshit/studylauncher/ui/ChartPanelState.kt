package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.studylauncher.data.Depth
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Trade

// Reads and writes of one chart panel's state holders, shared by the panel's collectors, poller
// and chip rows.

internal fun chartData(state: MutableState<MarketData?>): MarketData? = state.value

internal fun setChartData(state: MutableState<MarketData?>, data: MarketData?) { state.value = data }

internal fun setChartDataB(state: MutableState<MarketData?>, data: MarketData?) { state.value = data }

internal fun <T> setChartError(state: MutableState<T?>, error: T?) { state.value = error }

internal fun setLiveTick(state: MutableState<Markets.LiveTick?>, tick: Markets.LiveTick?) { state.value = tick }

internal fun chartMarket(state: MutableState<String>): String = state.value

internal fun chartSymbol(state: MutableState<String>): String = state.value

internal fun chartInterval(state: MutableState<String>): String = state.value

internal fun chartFlow(state: MutableState<String>): String = state.value

internal fun chartType(state: MutableState<String>): String = state.value

internal fun setChartType(state: MutableState<String>, type: String) { state.value = type }

internal fun chartSpreadWith(state: MutableState<String?>): String? = state.value

internal fun setSpreadWith(state: MutableState<String?>, symbol: String?) { state.value = symbol }

internal fun setOrderFlowDepth(state: MutableState<Depth?>, depth: Depth?) { state.value = depth }

internal fun setOrderFlowTrades(state: MutableState<List<Trade>>, trades: List<Trade>) { state.value = trades }
