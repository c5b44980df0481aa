/*
 * Builds the editor for one alert condition: a row of type chips with a remove button, above a
 * parameter editor that cross-fades when the type changes. CondEditorBody lays these out from a
 * shared CondDraft. The chip block writes the chosen type and its starting fields into that draft.
 * AnimatedContent is keyed on draft.type, so a type change swaps in the matching editor. The
 * parameter editor comes from CondEditorContent, wrapped so it fits AnimatedContent's content
 * slot.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import `fun`.harshit.core.ds.DsChip
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.down
import `fun`.harshit.studylauncher.data.Candle
import `fun`.harshit.studylauncher.data.SrvInd

private class CondEditorBody(
    private val draft: CondDraft,
    private val onRemove: () -> Unit,
    private val last: Double,
    private val cat: List<SrvInd>,
    private val candles: List<Candle>
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(p1: ColumnScope) {
    Column(verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        // Modifier.weight(1f) gives the chips all the width left after the remove button.
        DsChipRow(Modifier.weight(1f), content = CondTypeChipsBlock(draft, last = last))
        DsIconButton(onClick = onRemove, contentDescription = "Remove condition",
            tint = down, icon = DsIcons.Close)
      }
      // Cross-fade the parameter editor whenever the condition type changes
      AnimatedContent(
          targetState = draft.type,
          transitionSpec = { fadeIn(Ds.motion.effectDefault()) togetherWith fadeOut(Ds.motion.effectFast()) },
          label = "condType",
          content = IndicatorParamsBlock(draft, catalog = cat, candles = candles))
    }
  }
}

/** Chips for the condition types; picking one sets the fields that type starts from. */
private fun CondTypeChipsBlock(draft: CondDraft, last: Double): @Composable RowScope.() -> Unit = {
    for ((t, label) in TYPES) {
        DsChip(label, draft.type == t, {
            draft.type = t
            // The type is set first. "price" fills the value with the last price only when last is
            // positive, so a last of 0.0 leaves the value as it was. "pct_change" resets to >= 1.
            // Other types keep their current fields.
            when (t) {
                "price" -> if (last > 0) draft.value = fmtNum(last)
                "pct_change" -> { draft.op = ">="; draft.value = "1" }
            }
        })
    }
}

/** The parameter editor of the draft's current type. */
private fun IndicatorParamsBlock(draft: CondDraft, catalog: List<SrvInd>, candles: List<Candle>): @Composable AnimatedContentScope.(String) -> Unit {
    val content = CondEditorContent(draft, catalog, candles)
    // CondEditorContent is built once per call of this function. The lambda passes the
    // AnimatedContentScope receiver and the target type key through to it.
    return { key -> content.invoke(this, key) }
}
