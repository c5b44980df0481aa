/*
 * Renders the DsSheet demo body inside the caller's column: a headline, a subhead and a full-width
 * Done button. The caller owns visibility through oldSheet, and this body only ever sets it to
 * false.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Sheet body of the DsSheet demo; "Done" closes the sheet. */
@Composable
internal fun ColumnScope.GalleryBodySheetContent(
    oldSheet: MutableState<Boolean>,
) {
    val sp = Ds.space
    val tp = Ds.type

    Text(
        text = "DsSheet",
        color = textHi,
        style = tp.headline,
        modifier = Modifier.padding(vertical = sp.s),
    )
    Text(
        text = "Same call, restyled: grabber, large corner, calm scrim.",
        color = textLo,
        style = tp.subhead,
    )
    // Top padding comes before fillMaxWidth, so the gap sits above the full-width button.
    DsButton(
        text = "Done",
        onClick = { oldSheet.value = false },
        modifier = Modifier.padding(top = sp.l).fillMaxWidth(),
    )
}
