/*
 * Turns plot data into what the chart modes draw: category-value pairs for bars and finite-valued
 * lines for line and scatter modes. It also supplies axis wording, the series palette and an
 * inline notice row. plotCategories and plotLines return empty lists for data types they don't
 * handle, so callers can test for emptiness before drawing.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.chartSeries
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.PData
import `fun`.harshit.studylauncher.data.PLine
import `fun`.harshit.studylauncher.data.PSeries
import `fun`.harshit.studylauncher.data.PTable

// Inline notice: a decorative ⓘ (hidden from accessibility) followed by the message.
@Composable
fun PlotMsg(msg: String, modifier: Modifier = Modifier, color: Color = warn) {
  Row(
    modifier.padding(vertical = Ds.space.S),
    horizontalArrangement = Arrangement.spacedBy(Ds.space.S),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Text("\u24d8", Modifier.clearAndSetSemantics { }, color = color, style = Ds.type.secondary)
    Text(msg, color = color, style = Ds.type.secondary)
  }
}

// Chart series colours from the design system, dealt by series index.
val VIZ_COLORS: List<Color> get() = chartSeries

// Category -> value pairs.
// Table: the first column after the label column whose first five rows all
// parse as numbers ('%' and ',' stripped); each row gives (first cell, value).
fun plotCategories(data: PData): List<Pair<String, Double>> = when (data) {
  is PSeries -> {
    // The first labelled line IS the category data (NaN values dropped);
    // otherwise take each series' LAST finite y.
    val bars = data.lines.firstOrNull { it.labels != null }
    // zip stops at the shorter of labels and ys, so extra entries on either side are dropped;
    // labels [a, b, c] with ys [1, NaN] give [(a, 1)].
    if (bars != null) (bars.labels!! zip bars.ys.toList()).filter { !it.second.isNaN() }
    else data.lines.mapNotNull { ln -> ln.ys.lastOrNull { !it.isNaN() }?.let { Pair(ln.name, it) } }
  }
  is PTable -> {
    // The search starts at column 1, so the label column is never picked, and only five rows are
    // checked. With no rows at all, all() is true, so column 1 is chosen.
    val ci = (1..data.cols.lastIndex).firstNotNullOfOrNull { c ->
      val ok = data.rows.take(5).all { it.getOrNull(c)?.replace("%", "")?.replace(",", "")?.toDoubleOrNull() != null }
      if (ok) c else null
    }
    // A later row whose cell fails to parse is skipped. "1,250" becomes 1250.0 and "40%" becomes
    // 40.0, and a row with no first cell gets a blank label.
    ci?.let { c ->
      data.rows.mapNotNull { r ->
        r.getOrNull(c)?.replace("%", "")?.replace(",", "")?.toDoubleOrNull()?.let { Pair(r.getOrNull(0).orEmpty(), it) }
      }
    } ?: emptyList()
  }
  else -> emptyList()
}

// Series the line/scatter modes draw: those with at least one finite y.
fun plotLines(data: PData): List<PLine> =
  ((data as? PSeries)?.lines ?: emptyList()).filter { l -> l.ys.any { !it.isNaN() } }

// Axis wording: underscores become spaces, surrounding whitespace trimmed.
fun plotWords(name: String): String = name.replace('_', ' ').trim()
