/*
 * Supplies font families and the Look picker UI. LookPicker draws one LookTile per entry of
 * Look.packs, marks the tile whose index equals Look.currentIndex, and hands a tapped index to
 * Look.set. Each tile paints a miniature card in its pack's colours, shapes and type, except the
 * accent, which comes from the stored accent setting. A local flag opens ThemeEditor, which closes
 * itself through the callback it receives.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.Typeface
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.studylauncher.Graph

val mono: GenericFontFamily = FontFamily.Monospace
val serif: GenericFontFamily = FontFamily.Serif

/** The system's rounded sans-serif, or null if it can't be loaded. */
val rounded: FontFamily? by lazy {
    // runCatching turns a failure to build the platform typeface into null, and lazy runs this
    // only once, so a null result is kept as well.
    runCatching {
        FontFamily(Typeface(android.graphics.Typeface.create("sans-serif-rounded", android.graphics.Typeface.NORMAL)))
    }.getOrNull()
}

@Composable
fun LookPicker(modifier: Modifier = Modifier) {
    val cur = Look.currentIndex
    Column(modifier) {
        Text("Look", color = TextLo, style = Ds.type.label)
        DsChipRow(Modifier.padding(vertical = Ds.space.xs)) {
            // Tile order follows Look.packs, and the same index is what Look.set receives on tap.
            Look.packs.forEachIndexed { index, pack ->
                LookTile(pack, index == cur, onClick = { Look.set(index) })
            }
        }
        Text(Look.p.blurb, color = TextLo, style = Ds.type.secondary)
        // remember keeps the editor open across recompositions, but it is not saved across
        // configuration changes.
        var showEditor by remember { mutableStateOf(false) }
        DsButton("Customize colours", { showEditor = true }, Modifier.padding(top = Ds.space.xs), DsButtonStyle.Tonal)
        if (showEditor) {
            ThemeEditor { showEditor = false }
        }
    }
}

/** Preview tile rendering a sample figure, deltas and accent swatch in the pack's own colours. */
@Composable
private fun LookTile(pack: Pack, selected: Boolean, onClick: () -> Unit) {
    // Tile corners never drop below 12dp: a pack whose medium radius is 4dp still gets 12dp here.
    val shape = RoundedCornerShape(pack.shapes.medium.coerceAtLeast(12.dp))
    // Clamp the stored accent into the list range, so 99 with five entries becomes 4 and a
    // negative value becomes 0.
    val accentIndex = Graph.store.accent.coerceIn(0, accents.lastIndex)
    // Index 0 means "use the pack's own accent"
    val accent = if (accentIndex == 0) pack.accent else accents[accentIndex].second.first
    // A selected tile shows a stronger border in the accent colour, while unselected tiles keep a
    // hairline in the pack's line colour.
    Column(
        Modifier
            .width(112.dp)
            .dsPressable(onClick, shape = shape, contentDescription = "Use ${pack.name} look")
            .background(pack.ink, shape)
            .border(
                if (selected) Ds.border.strong else Ds.border.hair,
                if (selected) accent else pack.line,
                shape,
            )
            .padding(Ds.space.s),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(pack.card, RoundedCornerShape(pack.shapes.small))
                .border(Ds.border.hair, pack.line, RoundedCornerShape(pack.shapes.small))
                .padding(Ds.space.s),
        ) {
            // Font size is fixed at 18sp over the pack's figure style so large figures still fit
            // the 112dp tile.
            Text("42", color = pack.textHi, style = pack.type.figure.copy(fontSize = 18.sp, lineHeight = 22.sp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight with fill takes the spare width, which pushes the deltas to the row's
                // end.
                Text("min", Modifier.weight(1f, true), color = pack.textLo, style = pack.type.caption)
                Text("+3", color = pack.up, style = pack.type.caption)
                Text(" -1", color = pack.down, style = pack.type.caption)
            }
            Row(
                Modifier.padding(top = Ds.space.xs),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An empty Column is drawn as an accent-coloured dot, followed by a bar in the
                // pack's line colour that fills the rest of the row.
                Column(Modifier.size(Ds.space.s).background(accent, CircleShape)) {}
                Column(
                    Modifier
                        .height(Ds.space.xs)
                        .fillMaxWidth()
                        .background(pack.line, RoundedCornerShape(pack.shapes.xs)),
                ) {}
            }
        }
        // Names are capped at two lines to fit the narrow tile.
        Text(pack.name, color = pack.textHi, maxLines = 2, style = pack.type.caption)
    }
}
