/*
 * Shows the detail for the selected audio id, or an empty placeholder when none is selected.
 * Closing the detail sets selId to null, which recomposes this slot into the placeholder.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsEmpty

@Composable
internal fun SelectedAudioSlot(selId: MutableState<String?>) {
    // Reading once into a local lets the null check smart-cast, so AudioDetail gets a non-null id.
    val id = selId.value
    when {
        id != null -> Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AudioDetail(id) { selId.value = null }
        }
        else -> DsEmpty("🎧", "Pick something to listen to", body = "Open an audiobook from the library.")
    }
}
