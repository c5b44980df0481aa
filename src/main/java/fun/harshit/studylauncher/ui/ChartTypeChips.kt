/*
 * Shows one chip per chart style and marks the current one; a tap updates the style state and
 * saves it to the store.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsRowLabel
import `fun`.harshit.studylauncher.data.Store

@Composable internal fun ChartTypeChips(store: Store, sfx: String, ctype: MutableState<String>) {
    DsRowLabel("Style")
    for (s in CHART_TYPES) DsChip(s, chartType(ctype) == s, { chooseChartType(store, ctype, s, sfx) })
}

/**
 * The key carries sfx, so with sfx "_2" the style is stored as "mk_ctype_2".
 */
private fun chooseChartType(store: Store, ctype: MutableState<String>, type: String, sfx: String) { setChartType(ctype, type); store.kvPut("mk_ctype$sfx", type) }
