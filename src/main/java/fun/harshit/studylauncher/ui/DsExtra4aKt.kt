/*
 * Lists the Today card ids in the order returned by TodayOrder.get(store) and gives each row Up
 * and Down buttons that call TodayOrder.move with a step of -1 or +1. A Reset button calls
 * TodayOrder.reset. Labels come from TodayOrder.LABELS, and ids in store.hiddenParts are drawn in
 * textLo instead of textHi.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

/**
 * Editor for the order of the Today cards. Up / Down move a card one place; Reset restores
 * the default order. Hidden cards are listed in the dimmer text color.
 */
@Composable
fun CardOrderEditor(store: Store, modifier: Modifier = Modifier) {
    Column(modifier) {
        CardHeader("Order of the Today cards", Modifier, "Top to bottom. On the inner screen they flow into two columns in this order.", false, null, null)
        val order = TodayOrder.get(store)
        for ((i, id) in order.withIndex()) {
            // Ids with no entry in LABELS show their raw id as the label.
            val label = TodayOrder.LABELS[id] ?: id
            Row(Modifier.fillMaxWidth().heightIn(min = Ds.size.minTouch), verticalAlignment = Alignment.CenterVertically) {
                Text(label, Modifier.weight(1f), color = if ((id in store.hiddenParts)) textLo else textHi, style = Ds.type.body)
                val name = TodayOrder.LABELS[id] ?: id
                // The first row (i == 0) cannot move up.
                DsIconButton({ TodayOrder.move(store, id, -1) }, "Move $name up", enabled = i > 0, tint = textLo, icon = DsIcons.chevronUp)
                val name2 = TodayOrder.LABELS[id] ?: id
                // Down is disabled once the index reaches the last index of TodayOrder.DEFAULT,
                // not of order; with five default ids, that is the row at index 4.
                DsIconButton({ TodayOrder.move(store, id, 1) }, "Move $name2 down", enabled = i < TodayOrder.DEFAULT.lastIndex, tint = textLo, icon = DsIcons.chevronDown)
            }
        }
        DsButton("Reset the order", { TodayOrder.reset(store) }, Modifier.padding(top = Ds.space.xs), DsButtonStyle.Ghost, null, false, null, null)
    }
}
