/*
 * Catalogs the panel types and data sources that a panel editor can pick from, each as a key
 * paired with a display label. Reading PANELS fills the EXTRA cache from VIZ_B and VIZ_A through
 * its getter, then returns those entries ahead of the fixed base list. hint and sourceLabel both
 * take a source key and map it to display text.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.ui.VIZ_A
import `fun`.harshit.studylauncher.ui.VIZ_B

object PlotTypes {
    /**
     * Filled on the first PANELS read. While VIZ_B and VIZ_A are both empty it stays empty and
     * is rebuilt on every call.
     */
    @Volatile var EXTRA: List<Pair<String, String>> = emptyList()

    /**
     * These are the fixed panel types. PANELS always places them after every EXTRA entry, so extra
     * types come first in the returned order.
     */
    val PANELS_BASE = listOf(
        "timeseries" to "Time series",
        "bars" to "Bars",
        "rank" to "Ranking bands",
        "stat" to "Stat",
        "gauge" to "Gauge",
        "table" to "Table",
        "text" to "Text",
        "logs" to "Logs",
        "pie" to "Pie",
        "embed" to "Grafana embed",
    )

    /**
     * Keys are not deduplicated, so an EXTRA entry with the same key as a base entry appears
     * twice. VIZ_B entries come before VIZ_A entries.
     */
    val PANELS: List<Pair<String, String>> get() {
        if (EXTRA.isEmpty()) {
            EXTRA = VIZ_B.toList() + VIZ_A.toList()
        }
        return EXTRA + PANELS_BASE
    }

    /**
     * Every key here has its own branch in hint, so only strings outside this list get the empty
     * hint.
     */
    val SOURCES = listOf(
        "local" to "Pushed from your phone or PC",
        "stream" to "Server stream",
        "http" to "HTTP JSON",
        "csv" to "CSV from a URL",
        "prom" to "Prometheus",
        "market" to "Market candles",
        "api" to "Your server (any /actions route)",
        "phone" to "This phone",
        "tracker" to "LeetCode tracker",
        "test" to "Test signals",
    )

    /** One-line hint shown under the query field in the panel editor. */
    fun hint(t: String): String = when (t) {
        "http" -> "For Text panels put a template in the Template box, like {name} - {status}; " +
            "nested fields use dots ({user.name}, {items.0.title}). Query: a path added to the data " +
            "source URL, or a full https:// URL. JSON path: where the array lives (for " +
            "example data.items). X field: the time field. Y fields: values to plot, comma separated."
        "csv" -> "Query: optional extra path or full URL. X field: time column. Y fields: value " +
            "columns, comma separated."
        "api" -> "Query: a route on your own server, e.g. /actions/markets/funding?top=30 " +
            "(the app logs in for you). JSON path: where the array of rows lives (e.g. rows). " +
            "X field: the time or label column; Y fields: value columns. Use Detect fields to see what a route returns."
        "prom" -> "Query: a PromQL expression, for example rate(node_cpu_seconds_total[5m])."
        "test" -> "Query: sine, random, walk, mix, table or logs."
        "market" ->
            "Query: Market:SYMBOL:interval, for example Binance:BTCUSDT:1h or NSE:TCS:1d. " +
            "Y fields: close, open, high, low or volume. Add indicators after a bar, for example " +
            "Binance:BTCUSDT:1h|macd:12,rsi:14 (the server computes them; leave Y empty to draw only " +
            "the indicator lines)."
        "tracker" -> "Query: elo, activity or focus."
        "stream" -> "Query: the name of a stream stored on your server (POST /actions/streams/<name>)."
        "local" ->
            "Query: a stream name (or several, comma separated). Push values with: " +
            "adb shell am broadcast -a fun.harshit.studylauncher.PLOT_PUSH " +
            "-n fun.harshit.studylauncher/.PlotPushReceiver " +
            "--es stream cpu --ef value 42.5   (add --es log \"text\" for log lines)"
        "phone" -> "Query: battery, memory, storage, temp or all. Sampled while this tab is open."
        else -> ""
    }

    /**
     * Returns the label of the first entry whose key matches, or the key itself when none does, so
     * sourceLabel("foo") gives "foo".
     */
    fun sourceLabel(t: String) = SOURCES.find { it.first == t }?.second ?: t
}
