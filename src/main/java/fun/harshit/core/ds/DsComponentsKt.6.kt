package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.input.ImeAction

@Composable
fun DsSearchField(
	value: String,
	onValueChange: (String) -> Unit,
	modifier: Modifier = Modifier,
	placeholder: String? = "Search",
	onSearch: ((String) -> Unit)? = null,
	enabled: Boolean = true,
) {
	// In clarity mode the clarity field is used instead and nothing below runs.
	if (dsClarity()) {
		ClaritySearchField(value, onValueChange, modifier, placeholder, onSearch, enabled)
		return
	}

	DsField(
		value = value,
		onValueChange = onValueChange,
		modifier = modifier,
		placeholder = placeholder,
		leading = { DsIcon(DsIcons.search, contentDescription = null, tint = textLo) },
		singleLine = true,
		keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
		keyboardActions = KeyboardActions(onSearch = { onSearch?.invoke(value) }),
		enabled = enabled,
		shape = Ds.shape.pill,
	)
}

@Composable
fun DsSection(
	title: String,
	modifier: Modifier = Modifier,
	summary: String? = null,
	collapsible: Boolean = false,
	initiallyExpanded: Boolean = true,
	content: @Composable ColumnScope.() -> Unit,
) {
	if (dsClarity()) {
		ClaritySection(title, modifier, summary, collapsible, initiallyExpanded, content)
		return
	}

	// A section that can't be collapsed is always expanded.
	var expanded by rememberSaveable("dsSection/$title") { mutableStateOf(initiallyExpanded || !collapsible) }
	// Turns the right chevron 90 degrees when expanded, so it points down.
	val chevron by animateFloatAsState(
		targetValue = if (expanded) 90f else 0f,
		animationSpec = Ds.motion.spatialDefault(),
		label = "dsChev",
	)
	Column(modifier.fillMaxWidth()) {
		// The top padding is applied before dsPressable, so the gap above the header is not part
		// of the press target.
		var headerModifier = Modifier.fillMaxWidth().padding(top = Ds.space.l)
		if (collapsible) {
			headerModifier = headerModifier
				.dsPressable({ expanded = !expanded }, role = Role.Button)
				.heightIn(min = Ds.size.minTouch)
		}
		Row(
			modifier = headerModifier.semantics {
				heading()
				if (collapsible) {
					// Only collapsible sections report Expanded or Collapsed. Fixed ones are only
					// marked as a heading.
					stateDescription = if (expanded) "Expanded" else "Collapsed"
				}
			},
			verticalAlignment = Alignment.CenterVertically,
		) {
			Column(Modifier.weight(1f).padding(vertical = Ds.space.xs)) {
				Text(title, color = textHi, style = Ds.type.heading)
				if (summary != null) {
					Text(
						summary,
						modifier = Modifier.padding(top = Ds.space.hair),
						color = textLo,
						style = Ds.type.secondary,
					)
				}
			}
			if (collapsible) {
				// This icon has no description because the row's state description already says
				// whether the section is expanded.
				DsIcon(
					DsIcons.chevronRight,
					contentDescription = null,
					modifier = Modifier.graphicsLayer { rotationZ = chevron }.padding(horizontal = Ds.space.s),
					tint = if (expanded) violet else textLo,
				)
			}
		}
		// The divider stays visible while the section is collapsed.
		Box(
			Modifier
				.fillMaxWidth()
				.height(Ds.border.hair)
				.background(line.copy(alpha = 0.6f), RectangleShape),
		)
		AnimatedVisibility(
			visible = expanded,
			enter = fadeIn(Ds.motion.effectFast()) + expandVertically(animationSpec = Ds.motion.spatialDefault()),
			exit = fadeOut(Ds.motion.effectExit()) + shrinkVertically(animationSpec = Ds.motion.spatialDefault()),
		) {
			// The gap above the content sits inside the animation, so a collapsed section leaves
			// no extra space.
			Column(Modifier.padding(top = Ds.space.s)) { content() }
		}
	}
}

private fun rollDigitText(digit: Int): String = digit.toString()

// Digits roll in from below when the value rises and from above when it falls.
private fun rollDigitTransform(scope: AnimatedContentTransitionScope<Int>): ContentTransform {
	// Equal values count as falling. For 3 to 7 the new digit enters from half its height below
	// and the old one leaves upward.
	val up = scope.targetState > scope.initialState
	val motion = Ds.motion
	return (
		slideInVertically(motion.spatialFast()) { if (up) it / 2 else -it / 2 } +
			fadeIn(motion.effectFast())
		) togetherWith (
		slideOutVertically(motion.spatialFast()) { if (up) -it / 2 else it / 2 } +
			fadeOut(motion.effectExit())
		)
}
