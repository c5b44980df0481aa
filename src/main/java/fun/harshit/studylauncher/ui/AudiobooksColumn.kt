/*
 * Connects the audiobooks pane to the caller's shared state. It reads the current language, the
 * local downloads and the selected id, and writes a new language or selection back through the
 * callbacks, so any change flows straight into the state holders the caller owns.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.studylauncher.data.LocalAudio

@Composable
internal fun AudiobooksColumn(
    lang: MutableState<String?>,
    selId: MutableState<String?>,
    locals: State<List<LocalAudio>>
) {
    // The home list scrolls the tab as a whole, so the pane inside is measured with unbounded height.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reading each .value here during composition subscribes this column, so a change to any
        // of the three states recomposes the pane.
        AudiobooksPane(lang.value, { lang.value = it }, locals.value, selId.value) { selId.value = it }
    }
}
