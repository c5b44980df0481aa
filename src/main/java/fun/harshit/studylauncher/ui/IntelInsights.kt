/*
 * Lays out a page with a segmented switch above an Intel screen. The switch reads and writes the
 * shared IntelInsightsView.on flag, so a selection recomposes every reader of it. Analyze requests
 * pass their URL to Graph.api.get.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.studylauncher.Graph

@Composable
fun IntelInsightsPage() {
    Column(
        Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        IntelInsightsSwitch(Modifier.padding(horizontal = Ds.space.m, vertical = Ds.space.s))
        // weight(1f) gives the box all the height left in the Column after the switch.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            IntelScreen(
                onAnalyze = { url -> Graph.api.get(url) },
            )
        }
    }
}

@Composable
fun IntelInsightsSwitch(modifier: Modifier = Modifier) {
    // Only the "intel" key sets the flag true; any other key clears it.
    DsSegmented(
        options = listOf("insights" to "My insights", "intel" to "Company Intel"),
        selected = if (IntelInsightsView.on) "intel" else "insights",
        onSelect = { IntelInsightsView.on = (it == "intel") },
        modifier = modifier.fillMaxWidth(),
    )
}

/**
 * This getter has no backing field, so Kit.tabular is read on every access.
 */
val DsTabular get() = Kit.tabular
