package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import `fun`.harshit.core.ds.DsIconButton

/**
 * Info icon button inside the long-press hint; each tap is counted.
 */
internal object InfoIconLambda {
    @Composable
    operator fun invoke(taps: MutableIntState) {
        // Increments the counter owned by ButtonsDemoLambda, so these taps add to the same total
        // the demo label shows.
        DsIconButton(
            onClick = { ButtonsDemoLambda.setTaps(taps, ButtonsDemoLambda.getTaps(taps) + 1) },
            contentDescription = "Info",
            text = "ℹ"
        )
    }
}
