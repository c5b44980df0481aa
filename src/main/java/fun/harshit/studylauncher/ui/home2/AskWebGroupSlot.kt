package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsInsetGroup

// the "Beyond the phone" group — Ask AI + Search the web
internal class AskWebGroupSlot(private val q: String, private val onAsk: () -> Unit, private val onWeb: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // "Beyond the phone" — the two web/AI escape hatches as one inset group.
        DsInsetGroup(footer = "Beyond the phone") {
            // Both rows caption the raw query; this order is the on-screen order, Ask AI first.
            DsGroupRow(
                title = "Ask AI", caption = q, leading = `ComposableSingletons$Home2SearchKt`.lambda_4,
                showChevron = true, onClick = onAsk
            )
            // Only onWeb runs here; opening the browser is left to the caller.
            DsGroupRow(
                title = "Search the web", caption = q, leading = `ComposableSingletons$Home2SearchKt`.lambda_5,
                showChevron = true, onClick = onWeb
            )
        }
    }
}
