package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsField

/** Field of the default-range dialog; non-blank text is marked as an error while [ok] is false. */
@Composable
internal fun ColumnScope.PlotRangeField(txt: MutableState<String>, ok: Boolean) {
    // Input is cut to 8 characters. Blank text is never marked as an error, so an empty field
    // stays neutral.
    DsField(
        txt.value, { txt.value = it.take(8) }, Modifier.fillMaxWidth(),
        "For example 36h, 45d, 2w, 3mo, 2y", singleLine = true,
        isError = txt.value.isNotBlank() && !ok,
        supportingText = "Panels can still set their own range in the panel editor. Up to 10 years.",
    )
}
