/*
 * Shows one chip per (id, label) provider pair, selected when store.aiProvider equals that id.
 * Tapping a chip calls store.changeAiProvider with the id.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.Store

@Composable
fun ProviderChips(providers: List<Pair<Int, String>>, store: Store) {
    providers.forEach { (p, label) ->
        DsChip(label, selected = store.aiProvider == p, onClick = { changeProviderNow(store, p) })
    }
}

private fun changeProviderNow(store: Store, p: Int) {
    store.changeAiProvider(p)
}
