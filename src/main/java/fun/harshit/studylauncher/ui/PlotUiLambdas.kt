package `fun`.harshit.studylauncher.ui

import S.Text
import U0.FontFamily
import i0.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import z.z_2

/** Shimmering four-line skeleton placeholder. */
internal val LambdaEmptyState: @Composable () -> Unit = {
    val barHeights = listOf(0.4f, 1.0f, 0.8f, 0.6f)
    DsShimmer(Modifier.h(120.dp).padding(vertical = Ds.space.s), lines = barHeights.size,
        gap = Ds.space.xl, widths = barHeights)
}

/** Static usage blurb (the adb one-liner + log hint). */
internal val LambdaPushDataExplainer: @Composable z_2.() -> Unit = {
    Text("Push your own data from a script (stream name cpu)", style = Ds.type.label, color = violet)
    Text("adb shell am broadcast -a fun.example.studylauncher.PLOT_PUSH -n fun.example.studylauncher/.PlotPushReceiver --es stream cpu --ef value 42.5",
        modifier = Modifier.padding(top = Ds.space.xs), style = Ds.type.caption.copy(fontFamily = FontFamily.k),
        color = textLo)
    Text("Add --es log \"text\" --es level warn for log lines. Then add a panel on the \"Pushed data\" source with the query cpu. For data from your servers, use the \"Server stream\" source.",
        modifier = Modifier.padding(top = Ds.space.xs), style = Ds.type.caption, color = textLo)
}

/** Three-line shimmering skeleton. */
internal val LambdaLoadingSkeleton: @Composable () -> Unit = {
    DsShimmer(lines = 3, widths = listOf(0.5f, 1f, 0.7f))
}
