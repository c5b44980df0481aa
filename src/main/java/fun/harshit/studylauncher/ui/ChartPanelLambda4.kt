/*
 * Draws the body of one chart panel as a vertical stack: the symbol row with alerts and an options
 * menu, the market picker row, the last price and its change, interval pills, the candle chart or
 * an error card, history pills, an expandable extra-controls block, a Binance-only order-flow
 * section and a short market note. The class owns no state. Every field is a state holder shared
 * with its owner, so reading it here subscribes this composable to changes, and writing it from a
 * tap reaches the owner directly. Interval, history and order-flow choices are also persisted
 * through `store.kvPut`, under keys that end in `sfx`. `invoke` needs the caller's `ColumnScope`
 * because the animated sections are built from it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenu
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.LoadSwap4c
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.enterWith
import `fun`.harshit.core.ds.exitWith
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.Inst
import `fun`.harshit.studylauncher.data.MarketData
import `fun`.harshit.studylauncher.data.SrvResult
import `fun`.harshit.studylauncher.data.Markets
import `fun`.harshit.studylauncher.data.Store

/**
 * `idx` is the panel's position. Panel 0 draws `slots` in its market row, and later panels show a
 * one-based "Chart n" caption there instead.
 */
internal class ChartPanelLambda4(
    private val store: Store,
    private val sfx: String,
    private val marketDelegate: MutableState<String>,
    private val symbolDelegate: MutableState<String>,
    private val symPickDelegate: MutableState<Boolean>,
    private val alertsOpenDelegate: MutableState<Boolean>,
    private val instsDelegate: MutableState<List<Inst>>,
    private val pickingDelegate: MutableState<Boolean>,
    private val moreDelegate: MutableState<Boolean>,
    private val idx: Int,
    private val slots: @Composable () -> Unit,
    private val marketMenuDelegate: MutableState<Boolean>,
    private val intervalDelegate: MutableState<String>,
    private val dataDelegate: MutableState<MarketData?>,
    private val dataBDelegate: MutableState<MarketData?>,
    private val errorDelegate: MutableState<String?>,
    private val spreadWithDelegate: MutableState<String?>,
    private val shiftDelegate: MutableIntState,
    private val flowDelegate: MutableState<String>,
    private val retryDelegate: MutableIntState,
    private val wantN: Int,
    private val visDelegate: MutableIntState,
    private val selDelegate: MutableState<Int?>,
    private val ctypeDelegate: MutableState<String>,
    private val srvDelegate: MutableState<Map<Int, SrvResult>>,
    private val wide: Boolean,
    private val histDelegate: MutableState<String>,
    private val liveDelegate: MutableState<Markets.LiveTick?>,
    private val histDialogDelegate: MutableState<Boolean>,
    private val symbols: List<String>,
    private val infoOpenDelegate: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(scope: ColumnScope) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
      // `weight(1f)` lets the symbol label take the leftover width, which keeps the bell and menu
      // pinned to the right edge. A tap only raises the `symPick` flag.
      PickerButton(
        Markets.label(marketDelegate.value, symbolDelegate.value),
        { symPickDelegate.value = true },
        "Symbol ${Markets.label(marketDelegate.value, symbolDelegate.value)}. Tap to change",
        Modifier.weight(1.0F),
        Ds.type.title,
      )
      DsIconButton(
        { alertsOpenDelegate.value = true },
        "Alerts for ${Markets.label(marketDelegate.value, symbolDelegate.value)}",
        tint = textLo,
        icon = DsIcons.bell,
      )
      // The state is read once, so the menu label matches the state at composition time. The item
      // flips the live value when tapped.
      val moreExpanded = moreDelegate.value
      DsMenu(
        listOf(
          DsMenuItem("Indicators (${instsDelegate.value.size})", { pickingDelegate.value = true }, icon = DsIcons.chart),
          DsMenuItem(if (moreExpanded) "Fewer options" else "More options", { moreDelegate.value = !moreDelegate.value }, icon = DsIcons.settings),
        ),
        contentDescription = "Chart options",
      )
    }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
      Box {
        PickerButton(
          marketDelegate.value,
          { marketMenuDelegate.value = true },
          "Market ${marketDelegate.value}. Tap to change",
          color = textLo,
        )
        // The popup's visibility is bound to `marketMenuDelegate`, and dismissing it clears that
        // flag. Choosing a market hands `pickMarket` every state holder it may need to update, and
        // the check icon marks the current market.
        DsMenuPopup(
          marketMenuDelegate.value,
          { marketMenuDelegate.value = false },
          Markets.MARKETS.map { m ->
            DsMenuItem(
              m,
              {
                pickMarket(store, sfx, marketDelegate, intervalDelegate, symbolDelegate, dataDelegate, dataBDelegate,
                  errorDelegate, spreadWithDelegate, shiftDelegate, flowDelegate, m)
              },
              icon = if (m == marketDelegate.value) DsIcons.check else null,
            )
          },
        )
      }
      // With `idx` equal to 1 the caption reads "Chart 2".
      if (idx > 0) Text("Chart ${idx + 1}", Modifier.padding(start = Ds.space.s), color = textLo, style = Ds.type.caption)
      Spacer(Modifier.weight(1.0F))
      if (idx == 0) slots()
    }
    val d = dataDelegate.value
    if (d != null) {
      // Both values are null when `prevClose` is missing. `pct` is also null when `prevClose` is
      // 0, which avoids a division by zero. Example: last 105 and prevClose 100 give chg 5 and pct
      // 5.0, shown with an up arrow as "(+5.00%)". Last 95 gives chg -5 and pct -5.0, shown as
      // "(-5.00%)" because the minus comes from the formatted number itself.
      val chg = d.prevClose?.let { d.last - it }
      val pct = d.prevClose?.takeIf { it != 0.0 }?.let { (d.last - it) / it * 100 }
      Row(Modifier.padding(top = Ds.space.xs), verticalAlignment = Alignment.Bottom) {
        DsAnimatedNumber(d.last.toFloat(), style = Ds.type.figure, formatValue = { price(it.toDouble()) })
        if (chg != null && pct != null) {
          // A change of exactly zero counts as up and gets the plus sign and the up colour.
          val arrow = if (chg >= 0.0) "\u25B2 +" else "\u25BC "
          val changeColor = if (chg >= 0.0) up else down
          Text(
            "  ${arrow}${price(chg)}  (${if (pct >= 0.0) "+" else ""}${"%.2f".format(pct)}%)",
            Modifier.padding(bottom = Ds.space.xs),
            color = changeColor,
            softWrap = false,
            maxLines = 1,
            style = Ds.type.label.merge(Kit.tabular),
          )
        }
      }
    }
    SmallPills(
      Markets.intervals(marketDelegate.value).map { it to it },
      intervalDelegate.value,
      { x ->
        intervalDelegate.value = x
        // The interval is stored per market and per panel suffix, so each market remembers its own
        // interval.
        store.kvPut("mk_int_${marketDelegate.value}${sfx}", x)
      },
      Modifier.padding(top = Ds.space.xs),
      { x -> "Interval $x" },
    )
    val loaded = dataDelegate.value
    // The error card replaces the chart only while no data has loaded. Retry clears the message
    // and bumps the retry counter.
    if (loaded == null && errorDelegate.value != null) {
      DsError(errorDelegate.value ?: "", Modifier.padding(top = Ds.space.s), {
        errorDelegate.value = null
        retryDelegate.intValue++
      }, "Couldn't load the chart")
    } else {
      // While `loaded` is null, `LoadSwap4c` shows the empty box as a placeholder. Once data
      // arrives, the chart body follows each new data object in place, keeping its state.
      LoadSwap4c(loaded, Modifier.fillMaxWidth(), {
        Box(Modifier.fillMaxSize().padding(0.5F.dp))
      }) { data ->
        Column {
          ChartPanelContent(data, wantN, visDelegate, shiftDelegate, selDelegate, intervalDelegate, ctypeDelegate,
            instsDelegate, dataBDelegate, spreadWithDelegate, marketDelegate, srvDelegate, store, sfx, wide, histDelegate,
            liveDelegate, symbolDelegate, { f -> ChartPanelZoom(store, sfx, visDelegate, f) },
            { d, n -> ChartPanelPan(shiftDelegate, visDelegate, d, n) },
            { win, n -> ChartPanelZoomControls(n, win, visDelegate, shiftDelegate, store, sfx,
              { f -> ChartPanelZoom(store, sfx, visDelegate, f) }, { d, c -> ChartPanelPan(shiftDelegate, visDelegate, d, c) }) },
            { overlays, srvLines, at -> ChartPanelOverlayLabels(srvLines, overlays, at) })
        }
      }
    }
    // When data is already showing, a newer error becomes a warning hint, so the stale chart stays
    // usable. Messages containing the relay-retry text are not shown.
    if (dataDelegate.value != null) {
      val srcErr = errorDelegate.value
      if (srcErr != null && !srcErr.contains("Server relay unavailable, retrying")) {
        DsHint(srcErr + " (showing the last good data)", Modifier.padding(top = Ds.space.xs), warn)
      }
    }
    // A history value that is not one of the presets is shown as the custom pill
    val hp = ChartPick.HISTORY
    val hmin = histDelegate.value
    // Example: if `hmin` matches a preset key, the custom pill is labelled "Custom" and the preset
    // is selected. If `hmin` matches none, the custom pill carries `hmin` itself as its label and
    // is the selected pill.
    val cur = if (hp.none { hmin == it.first }) hmin else "Custom"
    val all = hp + ("custom" to cur)
    val sel = if (hp.none { hmin == it.first }) "custom" else hmin
    SmallPills(all, sel, { x ->
      if (x == "custom") {
        histDialogDelegate.value = true
      } else {
        histDelegate.value = x
        // A new preset clears the selected candle, resets the scroll shift to 0 and persists the
        // choice.
        selDelegate.value = null
        store.kvPut("mk_hist$sfx", x)
        shiftDelegate.intValue = 0
        if (x != "default") {
          // Every preset except "default" raises the visible count to at least 120. For example,
          // 80 becomes 120 and 200 stays 200.
          visDelegate.intValue = visDelegate.intValue.coerceAtLeast(120)
        }
      }
    }, Modifier.padding(top = Ds.space.xs), { x ->
      if (x != "custom") {
        "History ${ChartPick.HISTORY.firstOrNull { it.first == x }?.second ?: x}"
      } else {
        "History, custom range"
      }
    }, "History")
    // The extra controls expand only while the "More options" toggle is on.
    scope.AnimatedVisibility(
      visible = moreDelegate.value,
      enter = Ds.motion.enterWith(expandVertically(Ds.motion.spatialDefault())),
      exit = Ds.motion.exitWith(shrinkVertically(Ds.motion.spatialDefault())),
    ) {
      ChartControls(ctypeDelegate.value, { x -> ctypeDelegate.value = x }, symbols, spreadWithDelegate.value, { x ->
        spreadWithDelegate.value = x
      })
    }
    // Only the two Binance markets get the relay line and the order-flow section. `RelayLine`
    // receives 0 when there is no data or no `offlineAt`.
    if (marketDelegate.value == "Binance" || marketDelegate.value == "Binance Perp") {
      RelayLine(dataDelegate.value?.offlineAt ?: 0L, Modifier.padding(top = Ds.space.xs))
      Column(Modifier.padding(top = Ds.space.s), verticalArrangement = Arrangement.spacedBy(Ds.space.xs)) {
        DsRowLabel("Order flow")
        // The flow mode is persisted under `mk_flow` plus the panel suffix. Any value other than
        // "off" reveals `Orderflow` below, and "trades" sets `morph`.
        DsSegmented(listOf("off" to "Off", "book" to "Order book", "trades" to "Trades"), flowDelegate.value, { x ->
          flowDelegate.value = x
          store.kvPut("mk_flow$sfx", x)
        }, Modifier.fillMaxWidth())
      }
      scope.AnimatedVisibility(
        visible = flowDelegate.value != "off",
        enter = Ds.motion.enterWith(expandVertically(Ds.motion.spatialDefault())),
        exit = Ds.motion.exitWith(shrinkVertically(Ds.motion.spatialDefault())),
      ) {
        Orderflow(marketDelegate.value, symbolDelegate.value, morph = flowDelegate.value == "trades")
      }
    }
    // A note carried by the data takes priority over the market's default note. Only its first
    // sentence is shown, on one ellipsized line, and the info button opens the full details.
    val nt = dataDelegate.value?.note ?: Markets.note(marketDelegate.value)
    Row(Modifier.fillMaxWidth().padding(top = Ds.space.xs), verticalAlignment = Alignment.CenterVertically) {
      Text(ChartPick.firstSentence(nt), Modifier.weight(1.0F), color = textLo, overflow = TextOverflow.Ellipsis, maxLines = 1, style = Ds.type.caption)
      DsIconButton({ infoOpenDelegate.value = true }, "About this market data", tint = textLo, icon = DsIcons.info)
    }
    DsHint("Tap a candle for its numbers. Data is for information, not advice.")
  }
}
