/*
 * Settings controls: a switch row that can reveal an info text, and a pair of numeric steppers
 * whose layout depends on the width available. StepperPair measures its own width and either
 * places two compact StepperCell columns side by side or stacks two DsStepper rows. Every stepper
 * reports new values only through its spec's onChange, so the caller holds the value and passes it
 * back in. The switch row keeps its expanded flag in saveable state, so it survives recreation.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIconButton
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsRollNumber
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.TextLo
import `fun`.harshit.core.ds.Violet
import `fun`.harshit.core.ds.dsSize

// Settings helpers

@Composable
fun SettingsSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    info: String? = null,
    infoEnabled: Boolean = true
) {
    // Because the state is keyed by title, changing the title starts the row collapsed again.
    var expanded by rememberSaveable(title) { mutableStateOf(false) }
    Column(modifier = modifier.fillMaxWidth().dsSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            DsSwitchRow(title, checked, onCheckedChange, Modifier.weight(1f), enabled = infoEnabled)
            if (info != null) {
                // The info button exists only when info is non-null. Its description and tint
                // switch with the expanded state, so the current action is announced and shown.
                DsIconButton(
                    onClick = { expanded = !expanded },
                    contentDescription = (if (expanded) "Hide details for " else "About ") + title,
                    tint = if (expanded) Violet else TextLo,
                    icon = DsIcons.Info
                )
            }
        }
        // Details text slides in below the row when expanded
        AnimatedVisibility(
            visible = expanded && info != null,
            enter = fadeIn(Ds.motion.spatialDefault()) + expandVertically(Ds.motion.spatialDefault()),
            exit = fadeOut(Ds.motion.spatialDefault()) + shrinkVertically(Ds.motion.spatialDefault())
        ) {
            // AnimatedVisibility can still draw this content while it plays its exit, so the elvis
            // fallback gives Text a string even if info has become null.
            Text(
                info ?: "",
                modifier = Modifier.padding(start = Ds.space.s, end = Ds.space.s, bottom = Ds.space.s),
                color = TextLo,
                style = Ds.type.secondary
            )
        }
    }
}

/**
 * Shows a label above minus and plus buttons around a rolling number. The spec owns the value, and
 * this cell only asks for a new one.
 */
@Composable
private fun StepperCell(spec: StepperSpec, modifier: Modifier = Modifier) {
    val view = LocalView.current
    Column(
        modifier = modifier.heightIn(min = Ds.size.row),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(spec.label, color = TextLo, style = Ds.type.label)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each press calls Ds.tick with the view and then clamps the new value into range. For
            // example, with value 2, step 5 and range 0..10, the result is -3, which is clamped to
            // 0. The button is disabled once the value reaches range.first, so auto-repeat stops
            // at the bound.
            DsIconButton(
                onClick = { Ds.tick(view); spec.onChange((spec.value - spec.step).coerceIn(spec.range)) },
                contentDescription = "Decrease " + spec.label,
                enabled = spec.value > spec.range.first,
                autoRepeat = true,
                icon = DsIcons.Remove
            )
            // The semantics description joins the value and the suffix. For example, value 25 with
            // suffix "m" is read as "25m", which matches the drawn text.
            DsRollNumber(
                spec.value,
                Modifier.widthIn(min = 40.dp)
                    .padding(horizontal = Ds.space.xs)
                    .semantics { contentDescription = "${spec.value}${spec.suffix}" }
            ) { "$it${spec.suffix}" }
            DsIconButton(
                onClick = { Ds.tick(view); spec.onChange((spec.value + spec.step).coerceIn(spec.range)) },
                contentDescription = "Increase " + spec.label,
                enabled = spec.value < spec.range.last,
                autoRepeat = true,
                icon = DsIcons.Add
            )
        }
    }
}

/**
 * Chooses between two layouts for the same two specs based on the measured maxWidth.
 */
@Composable
fun StepperPair(a: StepperSpec, b: StepperSpec, modifier: Modifier = Modifier) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Side by side when there is room, stacked full-width steppers otherwise
        if (maxWidth >= 296.dp) {
            // Both cells use weight 1f, so they split the width left after the Ds.space.m gap
            // equally. At 296dp, each gets (296 − m) / 2.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.m)
            ) {
                StepperCell(spec = a, modifier = Modifier.weight(1f))
                StepperCell(spec = b, modifier = Modifier.weight(1f))
            }
        } else {
            // Below 296dp, each spec's label, value, callback, suffix, range and step go unchanged
            // into full-width DsStepper rows instead of StepperCell.
            Column {
                DsStepper(a.label, a.value, a.onChange, suffix = a.suffix, range = a.range, step = a.step)
                DsStepper(b.label, b.value, b.onChange, suffix = b.suffix, range = b.range, step = b.step)
            }
        }
    }
}
