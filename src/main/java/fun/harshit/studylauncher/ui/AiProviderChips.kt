package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Store

// One chip per AI provider; the chip matching store.aiProvider is selected,
// and tapping a chip stores its provider.
class AiProviderChips(
    private val store: Store,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The numbers are the values kept in store.aiProvider. Renumbering would change which chip
        // shows as selected for a value already stored.
        val aiChips = listOf(1 to "Claude app", 2 to "ChatGPT app", 3 to "On this phone", 4 to "Claude on my server")
        for ((i, n) in aiChips) {
            // Keyed on i as well, so each chip keeps its own callback.
            DsChip(
                n, selected = store.aiProvider == i,
                onClick = remember(store, i) { { selectAiProvider(store, i) } },
            )
        }
    }

    companion object {
        fun selectAiProvider(store: Store, i: Int) = store.changeAiProvider(i)
    }
}
