/*
 * Renders a full-width text field whose contents live in a caller-owned MutableState, so the
 * caller reads the typed company names from that state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsField

// Input field for the company names to watch.
@Composable
fun RowScope.InterviewRadarCardField(text: MutableState<String>) {
    // Each edit writes back into text.value, which recomposes the field with the new text.
    DsField(
        value = text.value,
        onValueChange = { text.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = "google, amazon, microsoft…",
    )
}
