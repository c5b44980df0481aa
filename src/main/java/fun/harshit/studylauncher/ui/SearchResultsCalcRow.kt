/*
 * Shows a calculator answer as a tappable panel with the query plus an equals sign, the formatted
 * value, and a copy hint.
 */
package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSnack
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Calc

@Composable
internal fun SearchResultsCalcRow(
    q: String,
    v: Double,
    ctx: Context,
    snack: DsSnack,
): Unit {
    // A tap copies the same Calc.format text shown below, so the clipboard matches the display.
    Panel(onClick = { copy(ctx, Calc.format(v), snack) }) {
        Text("$q =", color = textLo, style = Ds.type.label)
        Text(Calc.format(v), style = Ds.type.figure)
        Text("Tap to copy", color = textLo, style = Ds.type.caption)
    }
}
