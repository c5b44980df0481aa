/*
 * Renders the tile for one MACROS index by finding that entry's ticker in the JSON list held in
 * tiles. It shows the label, an animated last price and a signed change percentage on a background
 * tinted by the direction of the change. Missing or unparsable fields fall back to "…" for the
 * price and to the entry's note for the change. A tap passes the entry's market and symbol to
 * onOpen.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.serialization.json.JsonElement
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAnimatedNumber
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.str

/** Tile for one [MACROS] entry: last price and change of its ticker; a tap opens it via [onOpen]. */
internal class MacroStripItemLambda(
  private val onOpen: (String?, String?) -> Unit,
  private val tiles: MutableState<List<JsonElement>>
) {
  @Composable
  operator fun invoke(index: Int) {
    // index must lie within MACROS; tiles may be shorter or empty, which getOrNull below
    // tolerates.
    val macro = MACROS[index]
    // Match the ticker by name, falling back to the one at the same position
    val ticker = tiles.value.firstOrNull { it.str("name").equals(macro.label, ignoreCase = true) }
      ?: tiles.value.getOrNull(index)
    val price = ticker?.let { it.str("last")?.toDoubleOrNull() }
    val chg = ticker?.let { it.str("changePct")?.toDoubleOrNull() }
    // A missing change counts as non-negative, so it still gets the upC tint at 16% alpha.
    val tint = (if ((chg ?: 0.0) >= 0) upC else downC).copy(alpha = 0.16f)
    // Keyed on onOpen and macro so the same click lambda is kept across recompositions until
    // either changes.
    val onClick = remember(onOpen, macro) { { onOpen(macro.market, macro.symbol) } }
    Column(
      Modifier
        .fillMaxSize()
        .heightIn(min = Ds.size.minTouch)
        .background(tint, Ds.shape.medium)
        .dsPressable(onClick, shape = Ds.shape.medium)
        .padding(Ds.space.m),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Text(macro.label, maxLines = 2, style = Ds.type.secondary)
      if (price == null) Text("…", style = Ds.type.heading) else DsAnimatedNumber(price.toFloat(), style = Ds.type.heading, formatValue = { "%,.2f".format(it) })
      Text(
        chg?.let { (if (it >= 0) "▲ +" else "▼ ") + "%.2f".format(it) + "%" } ?: macro.note,
        color = when {
          // A missing change shows macro.note in textLo; otherwise 0.456 reads "▲ +0.46%" and -1.2
          // reads "▼ -1.20%", the minus sign coming from the format itself.
          chg == null -> textLo
          chg >= 0 -> upC
          else -> downC
        },
        style = Ds.type.caption.merge(Kit.tabular)
      )
    }
  }
}
