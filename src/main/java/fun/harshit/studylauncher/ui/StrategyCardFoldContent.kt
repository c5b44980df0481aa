/*
 * Builds the body of a strategy card as a header row, optional leg chips, an equity row and a
 * foldable details section. Fold state lives in the caller's folded MutableState. Each toggle also
 * writes it to the store under foldKey as "1" or "0". The chevron angle comes from the caller's
 * chevron State, so this code only applies the rotation and does not animate it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsCountUp
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.Paper
import `fun`.harshit.studylauncher.data.PaperStrategy
import `fun`.harshit.studylauncher.data.Store

/** Card content: status, name and meta line, mode badge, fold control, leg chips, equity and the foldable details. */
@Composable
internal fun ColumnScope.StrategyCardFoldContent(
	strategy: PaperStrategy,
	folded: MutableState<Boolean>,
	store: Store,
	foldKey: String,
	chevron: State<Float>,
	up: Boolean?,
) {
	// ----- status dot + name + meta line + mode badge + fold chevron --
	Row(
		Modifier.fillMaxWidth(),
		verticalAlignment = Alignment.Top,
	) {
		Box(Modifier.padding(top = Ds.space.s, end = Ds.space.s)) {
			StatusDot(strategy.status)
		}
		Column(Modifier.weight(1f)) {
			// The version is added after a space only when it is not blank, so "Grid" with version
			// "v2" reads "Grid v2", and with a blank version just "Grid".
			Text(
				strategy.name + (if (strategy.version.isNotBlank()) " " + strategy.version else ""),
				style = Ds.type.heading,
			)
			// Blank parts are dropped before joining, so an empty exchange or interval leaves no
			// doubled middle-dot separators.
			Text(
				listOf(
					statusWord(strategy.status),
					strategy.exchange,
					strategy.symbols.joinToString(" "),
					strategy.interval,
				).filter { it.isNotBlank() }.joinToString("  \u00b7  "),
				style = Ds.type.secondary,
				color = textLo,
			)
		}
		DsBadge(
			Modifier.padding(start = Ds.space.s, top = Ds.space.xs),
			strategy.mode.uppercase(),
			modeColor(strategy.mode),
		)
		// The flag is flipped in memory before the write, so the stored "1" or "0" matches the new
		// state. The content description reads the state before the click, so it names the action
		// the click will take.
		DsIconButton(
			onClick = {
				// the stored flag follows the new fold state
				folded.value = !folded.value
				store.kvPut(foldKey, if (folded.value) "1" else "0")
			},
			contentDescription = (if (folded.value) "Unfold " else "Fold ") + strategy.name,
			tint = textLo,
			glyph = {
				DsIcon(
					DsIcons.ChevronUp,
					"",
					Modifier.graphicsLayer {
						// Reading the state inside the graphicsLayer block lets a rotation change
						// update only the layer, without recomposing the row.
						rotationZ = chevron.value
					},
				)
			},
		)
	}
	// ----- leg chips (execution set or more than one leg) --------------
	val legs = Paper.legsOf(strategy)
	// A single leg with a blank execution shows no chips at all.
	if (strategy.execution.isNotBlank() || legs.size > 1) {
		DsChipRow(Modifier.padding(top = Ds.space.s)) {
			legChips(strategy, legs)
		}
	}
	// ----- equity figure + signed move + sparkline ----------------------
	Row(
		Modifier
			.fillMaxWidth()
			.padding(top = Ds.space.xs),
		horizontalArrangement = Arrangement.spacedBy(Ds.space.m),
		verticalAlignment = Alignment.Bottom,
	) {
		Column(Modifier.weight(1f)) {
			DsCountUp(
				strategy.equity.toFloat(),
				style = Ds.type.figure,
				format = { paperMoney(it.toDouble()) },
			)
			// A null up means no direction is known, so no arrow is drawn and the line starts with
			// the signed P&L.
			val arrow = when (up) {
				true -> "\u25b2 "
				false -> "\u25bc "
				null -> ""
			}
			Text(
				arrow + paperSigned(strategy.pnl) + "  " + paperPct(strategy.pnlPct),
				style = Ds.type.label.merge(Kit.tabular),
				color = paperColor(strategy.pnl),
			)
			// The today line appears only when pnlToday is non-null. Otherwise the column ends
			// with the total move.
			strategy.pnlToday?.let {
				Text(
					"today " + paperSigned(it),
					style = Ds.type.caption.merge(Kit.tabular),
					color = textLo,
				)
			}
		}
		// With both children at weight 1f, the sparkline and the figure column split the row width
		// evenly after spacing.
		PaperSpark(strategy.spark, Modifier.weight(1f))
	}
	// Details show only while unfolded. Expanding or shrinking is combined with a fade, using the
	// design system's spatial and effects motion specs.
	AnimatedVisibility(
		visible = !folded.value,
		enter = expandVertically(Ds.motion.spatialDefault()) + fadeIn(Ds.motion.effectsDefault()),
		exit = shrinkVertically(Ds.motion.spatialDefault()) + fadeOut(Ds.motion.effectsDefault()),
	) {
		StrategyCardDetails(strategy)
	}
}
