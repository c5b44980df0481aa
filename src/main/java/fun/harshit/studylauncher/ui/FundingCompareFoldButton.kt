/*
 * Draws the icon button that folds or unfolds the funding card. Each tap flips folded, then writes
 * the new state through store.kvPut under "mk_fund_fold" as "1" or "0". The chevron icon is
 * rotated by the degrees held in chevron. The content description names the action the next tap
 * will take.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Store

@Composable
private fun FundingCompareFoldButton(
    store: Store,
    folded: MutableState<Boolean>,
    chevron: State<Float>,
) {
    DsIconButton(
        onClick = {
            folded.value = !folded.value
            store.kvPut("mk_fund_fold", if (folded.value) "1" else "0")
        },
        contentDescription = (if (folded.value) "Unfold" else "Fold") + " funding",
        tint = textLo,
        glyph = {
            DsIcon(DsIcons.chevronDown, null, Modifier.graphicsLayer { rotationZ = chevron.value }, textLo)
        },
    )
}
