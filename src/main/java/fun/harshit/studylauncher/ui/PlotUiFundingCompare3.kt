package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.Store

@Composable
private fun ColumnScope.fundingCompareContent(
    store: Store,
    nextMin: Int,
    folded: MutableState<Boolean>,
    chevron: State<Float>,
    data: MutableState<PlotFunding>,
    sym: String,
    reported: Double?,
    ours: Double?,
    proj: Double?,
    live: Double?,
    series: List<PLine>,
) {
    // Keyed on store only. The lambda reads folded.value when it runs, so it always flips the
    // current state rather than the state from an earlier composition.
    val onToggle: () -> Unit = remember(store) {
        {
            // Flip first, then persist, so the stored "1"/"0" matches the state the user just
            // chose.
            folded.value = !folded.value
            // Persist the fold state so it survives restarts
            store.kvPut("mk_fund_fold", if (folded.value) "1" else "0")
        }
    }

    // The whole header and the chevron call the same onToggle, so tapping either one folds and
    // unfolds the card identically.
    CardHeader(
        title = "Funding",
        modifier = Modifier.dsPressable(
            onClick = onToggle,
            contentDescription = if (folded.value) "Unfold" else "Fold",
            shape = Ds.shape.small,
            pressedScale = 0.985f,
        ),
        subtitle = if (folded.value)
            "Reported vs our estimate, next settlement in ${fmtDuration(nextMin, true)}"
        else
            "Binance reported vs our estimate, last 24 h",
        trailing = {
            IconButton(
                onClick = onToggle,
                modifier = Modifier.rotate(chevron.value),
            ) {
                // Null description: the header's pressable already announces "Unfold"/"Fold", so
                // labelling the icon too would make it be read twice.
                Icon(
                    modifier = Modifier.size(20.dp),
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                )
            }
        },
    )

    // Animate expanded body visibility
    AnimatedVisibility(
        visible = !folded.value,
        enter = fadeIn(Ds.motion.spatialDefault()) + expandVertically(Ds.motion.spatialDefault()),
        exit = fadeOut(Ds.motion.spatialFast()) + shrinkVertically(Ds.motion.spatialDefault()),
    ) {
        // The details are composed only while unfolded, plus the length of the exit animation.
        fundingCompareDetails(data, sym, reported, ours, proj, nextMin, live, series)
    }
}

/**
 * Rotating in graphicsLayer happens at draw time, so animating chevron degrees never triggers a
 * new measure or layout.
 */
private fun Modifier.rotate(degrees: Float): Modifier = this.then(
    Modifier.graphicsLayer { rotationZ = degrees },
)
