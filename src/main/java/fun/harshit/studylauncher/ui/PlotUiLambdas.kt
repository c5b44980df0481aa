package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

/** Shimmering four-line skeleton placeholder. */
internal val LambdaEmptyState: @Composable () -> Unit = {
    val barHeights = listOf(0.4f, 1.0f, 0.8f, 0.6f)
    DsShimmer(Modifier.height(120.dp).padding(vertical = Ds.space.s), lines = barHeights.size,
        widths = barHeights)
}

/** Static usage blurb (the adb one-liner + log hint). */
internal val LambdaPushDataExplainer: @Composable ColumnScope.() -> Unit = {
    Text("Push your own data from a script (stream name cpu)", style = Ds.type.label, color = violet)
    Text("adb shell am broadcast -a fun.harshit.studylauncher.PLOT_PUSH -n fun.harshit.studylauncher/.PlotPushReceiver --es stream cpu --ef value 42.5",
        modifier = Modifier.padding(top = Ds.space.xs), style = Ds.type.caption.copy(fontFamily = FontFamily.Monospace),
        color = textLo)
    Text("Add --es log \"text\" --es level warn for log lines. Then add a panel on the \"Pushed data\" source with the query cpu. For data from your servers, use the \"Server stream\" source.",
        modifier = Modifier.padding(top = Ds.space.xs), style = Ds.type.caption, color = textLo)
}

/** Three-line shimmering skeleton. */
internal val LambdaLoadingSkeleton: @Composable () -> Unit = {
    DsShimmer(lines = 3, widths = listOf(0.5f, 1f, 0.7f))
}
