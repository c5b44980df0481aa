package `fun`.harshit.studylauncher.ui

import W.f0_2
import W.i0_2
import W.o1
import W.q0_2
import `fun`.harshit.core.ds.CoreHelpers
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.PlotRange
import `fun`.harshit.studylauncher.data.SrvResult
import `fun`.harshit.studylauncher.data.Store

fun setSymbolMenuOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

fun isSymbolMenuOpen(state: i0_2<Boolean>): Boolean {
    return state.value
}

fun setIntervalMenuOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun isIntervalMenuOpen(state: i0_2<Boolean>): Boolean {
    return state.value
}

fun setCustomMenuOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun closeCustomMenu(state: i0_2<Boolean>): Unit {
    setCustomMenuOpen(state, false)
    return Unit
}

private fun closeHistoryMenu(state: i0_2<Boolean>): Unit {
    setCustomMenuOpen(state, false)
    return Unit
}

private fun labelSymbol(market: i0_2<String>, symbol: String): String {
    return Markets.label(readMarket(market), symbol)
}

private fun normaliseSymbol(market: i0_2<String>, symbol: String): String {
    return Markets.normalise(readMarket(market), symbol)
}

private fun onSymbolSelected(
    store: Store,
    keySuffix: String,
    symbol: i0_2<String>,
    market: i0_2<String>,
    symbolKey: i0_2<String?>,
    menuOpen: i0_2<Boolean>,
    picked: String
): Unit {
    writeSymbol(symbol, picked)
    store.kvPut("mk_sym_" + readMarket(market) + keySuffix, picked)
    // A pending symbol key is cleared only when it names the symbol just picked. Any other pending
    // key is kept.
    if (readSymbolKey(symbolKey) == picked) {
        writeSymbolKey(symbolKey, null)
    }
    setSymbolMenuOpen(menuOpen, false)
    return Unit
}

private fun onCustomSelected(
    store: Store,
    keySuffix: String,
    customSymbols: i0_2<List<String>>,
    market: i0_2<String>,
    symbol: i0_2<String>,
    menuOpen: i0_2<Boolean>,
    picked: String
): Unit {
    // Keep at most the 12 most recently added custom symbols
    writeCustomSymbols(
        customSymbols, readCustomSymbols(customSymbols).plus(picked).distinct().takeLast(12))
    // The list is saved after the trim, so the store holds at most 12 entries. This key has no
    // keySuffix, unlike the symbol key.
    store.kvPut(CoreHelpers.concatStrings("mk_custom_", readMarket(market)), readCustomSymbols(customSymbols).joinToString(","))
    writeSymbol(symbol, picked)
    store.kvPut("mk_sym_" + readMarket(market) + keySuffix, picked)
    setSymbolMenuOpen(menuOpen, false)
    return Unit
}

private fun closeIntervalMenu(state: i0_2<Boolean>): Unit {
    setSymbolMenuOpen(state, false)
    return Unit
}

fun readCustomText(state: i0_2<String>): String {
    return state.value
}

fun writeCustomText(state: i0_2<String>, text: String) {
    state.value = text
}

private fun closeRangeMenu(state: i0_2<Boolean>): Unit {
    setRangeOpen(state, false)
    return Unit
}

private fun applyHistoryRange(
    store: Store,
    keySuffix: String,
    range: i0_2<String>,
    history: i0_2<String>,
    rangeOpen: i0_2<Boolean>
): Unit {
    // Text that PlotRange.parse rejects changes nothing and leaves the range menu open. The parse
    // sees the untrimmed text, but the trimmed text is what gets stored.
    if (PlotRange.parse(readCustomText(range)) != null) {
        writeHistory(history, readCustomText(range).trim().toString())
        store.kvPut(CoreHelpers.concatStrings("mk_hist", keySuffix), readHistory(history))
        setRangeOpen(rangeOpen, false)
    }
    return Unit
}

private fun closeLeftMenu(state: i0_2<Boolean>): Unit {
    setHistoryMenuOpen(state, false)
    return Unit
}

private fun onInstrumentsChanged(store: Store, keySuffix: String, instruments: i0_2<List<Inst>>, list: List<Inst>): Unit {
    writeInstruments(instruments, list)
    store.kvPut(CoreHelpers.concatStrings("mk_insts", keySuffix), Inst.encodeAll(list))
    return Unit
}

private fun closeInstrumentMenu(state: i0_2<Boolean>): Unit {
    setLeftMenuOpen(state, false)
    return Unit
}

fun readMarket(state: i0_2<String>): String {
    return state.value
}

private fun writeMarket(state: i0_2<String>, name: String) {
    state.value = name
}

fun readInterval(state: i0_2<String>): String {
    return state.value
}

fun writeInterval(state: i0_2<String>, interval: String) {
    state.value = interval
}

fun readSymbol(state: i0_2<String>): String {
    return state.value
}

private fun writeSymbol(state: i0_2<String>, symbol: String) {
    state.value = symbol
}

private fun readCustomSymbols(state: i0_2<List<String>>): List<String> {
    return state.value
}

private fun writeCustomSymbols(state: i0_2<List<String>>, list: List<String>) {
    state.value = list
}

private fun readSearch(state: i0_2<String>): String {
    return state.value
}

private fun writeSearch(state: i0_2<String>, text: String) {
    state.value = text
}

fun readData(state: i0_2<MarketData?>): MarketData? {
    return state.value
}

fun writeData(state: i0_2<MarketData?>, data: MarketData?) {
    state.value = data
}

fun readDetail(state: i0_2<MarketData?>): MarketData? {
    return state.value
}

fun writeDetail(state: i0_2<MarketData?>, data: MarketData?) {
    state.value = data
}

fun readRange(state: i0_2<String?>): String? {
    return state.value
}

fun writeRange(state: i0_2<String?>, range: String?) {
    state.value = range
}

fun readTickCount(state: i0_2<Int?>): Int? {
    return state.value
}

fun writeTickCount(state: i0_2<Int?>, value: Int?) {
    state.value = value
}

private fun readMode(state: i0_2<String>): String {
    return state.value
}

fun writeMode(state: i0_2<String>, mode: String) {
    state.value = mode
}

fun readInstruments(state: i0_2<List<Inst>>): List<Inst> {
    return state.value
}

private fun writeInstruments(state: i0_2<List<Inst>>, list: List<Inst>) {
    state.value = list
}

fun isInstrumentMenuOpen(state: i0_2<Boolean>): Boolean {
    return state.value
}

fun setInstrumentMenuOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun isCustomMenuOpen(state: i0_2<Boolean>): Boolean {
    return state.value
}

fun setLeftMenuOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

private fun isHistoryMenuOpen(state: i0_2<Boolean>): Boolean {
    return state.value
}

fun setHistoryMenuOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

fun readSymbolKey(state: i0_2<String?>): String? {
    return state.value
}

fun writeSymbolKey(state: i0_2<String?>, key: String?) {
    state.value = key
}

fun readTick(state: i0_2<Markets.LiveTick?>): Markets.LiveTick? {
    return state.value
}

fun writeTick(state: i0_2<Markets.LiveTick?>, tick: Markets.LiveTick?) {
    state.value = tick
}

fun readStatus(state: i0_2<String>): String {
    return state.value
}

fun writeStatus(state: i0_2<String>, status: String) {
    state.value = status
}

fun readZoom(state: f0_2): Int {
    // The state must be a q0_2, because any other f0_2 fails this cast.
    return (state as q0_2).k()
}

fun writeZoom(state: f0_2, value: Int) {
    (state as q0_2).l(value)
}

fun readOffset(state: f0_2): Int {
    return (state as q0_2).k()
}

fun writeOffset(state: f0_2, value: Int) {
    (state as q0_2).l(value)
}

fun readHistory(state: i0_2<String>): String {
    return state.value
}

fun writeHistory(state: i0_2<String>, history: String) {
    state.value = history
}

private fun isRangeOpen(state: i0_2<Boolean>): Boolean {
    return state.value
}

fun setRangeOpen(state: i0_2<Boolean>, isOpen: Boolean) {
    state.value = isOpen
}

fun readFilter(state: i0_2<String>): String {
    return state.value
}

fun writeFilter(state: i0_2<String>, filter: String) {
    state.value = filter
}

fun readSelectedBar(state: f0_2): Int {
    return (state as q0_2).k()
}

fun writeSelectedBar(state: f0_2, value: Int) {
    (state as q0_2).l(value)
}

private fun readColorIndex(state: o1<Int>): Int {
    return state.value
}

fun readSrvResults(state: i0_2<Map<Int, SrvResult>>): Map<Int, SrvResult> {
    return state.value
}

private fun writeSrvResults(state: i0_2<Map<Int, SrvResult>>, map: Map<Int, SrvResult>) {
    state.value = map
}

private fun isChartLoading(state: i0_2<Boolean>): Boolean {
    return state.value
}

// Shifts the offset by delta, keeping the visible window inside the bar count
fun ChartPanelPan(offset: f0_2, zoom: f0_2, delta: Int, count: Int) {
    // The upper bound is the bar count minus the visible window, with the zoom clamped to between
    // 15 and the bar count. For example, 100 bars at zoom 40 allow offsets 0..60, so an offset of
    // 70 plus a delta of 10 ends at 60. With fewer than 15 bars the bound is 0, so the offset
    // always becomes 0.
    writeOffset(
        offset,
        (readOffset(offset) + delta).coerceIn(0,
            Math.max(0, count - readZoom(zoom).coerceIn(15, Math.max(15, count))))
    )
}

fun pickMarket(
    store: Store,
    keySuffix: String,
    market: i0_2<String>,
    interval: i0_2<String>,
    symbol: i0_2<String>,
    data: i0_2<MarketData?>,
    detail: i0_2<MarketData?>,
    range: i0_2<String?>,
    symbolKey: i0_2<String?>,
    offset: f0_2,
    filter: i0_2<String>,
    marketName: String
) {
    writeMarket(market, marketName)
    store.kvPut("mk_market" + keySuffix, marketName)
    val markets = Markets
    val list = markets.intervals(marketName)
    // The saved interval is looked up per market and keySuffix. It is only used if the market
    // still lists it.
    var savedInterval: String? = store.kvGet("mk_int_" + marketName + keySuffix)
    var last: Int
    // Fall back to the second interval (or the only one) when nothing valid is stored
    if (savedInterval != null) {
        if (!list.contains(savedInterval)) {
            savedInterval = null
        }
        if (savedInterval == null) {
            last = list.lastIndex
            // With two or more intervals this picks index 1, and with exactly one it picks index
            // 0. The interval list for the market must not be empty.
            savedInterval = list[if (1 <= last) 1 else last]
        }
    } else {
        last = list.lastIndex
        savedInterval = list[if (1 <= last) 1 else last]
    }
    writeInterval(interval, savedInterval)
    var savedSymbol: String? = store.kvGet("mk_sym_" + marketName + keySuffix)
    if (savedSymbol == null) {
        // Every market that reaches this point needs a non-empty PRESETS entry, or the lookup or
        // first() throws.
        val presets = markets.PRESETS[marketName]!!
        savedSymbol = presets.first()
    }
    writeSymbol(symbol, savedSymbol)
    // These values belong to the previous market and symbol, so they are cleared before the new
    // market's data arrives.
    writeData(data, null)
    writeDetail(detail, null)
    writeRange(range, null)
    writeSymbolKey(symbolKey, null)
    writeOffset(offset, 0)
    // Markets other than the two Binance ones always get the filter forced to "off". For the
    // Binance markets, the filter keeps its current value.
    if (marketName != "Binance" && marketName != "Binance Perp") {
        writeFilter(filter, "off")
    }
}

fun ChartPanelZoom(store: Store, keySuffix: String, zoom: f0_2, factor: Float) {
    // The zoom is rounded and then clamped to 15..25000. A zoom of 100 with factor 1.5 gives 150,
    // while a zoom of 20 with factor 0.5 gives 10 and is raised to 15.
    writeZoom(zoom, Math.round(readZoom(zoom) * factor).coerceIn(15, 25000))
    // The value is read back after the write, so the stored zoom is always the clamped one.
    store.kvPut(CoreHelpers.concatStrings("mk_vis", keySuffix), readZoom(zoom).toString())
}
