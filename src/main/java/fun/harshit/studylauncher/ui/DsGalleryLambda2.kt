/*
 * Shows settings-style rows driven by three remembered values: a boolean for the switch, an
 * integer for the stepper and a float for the slider. Each row's callback writes its value back,
 * so the row redraws with the new value.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsDivider
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.core.ds.DsSliderRow
import `fun`.harshit.core.ds.DsStepper
import `fun`.harshit.core.ds.DsSwitchRow

@Composable
private fun DsGalleryLambda2() {
    var switchOn by remember { mutableStateOf(true) }
    // Starts at 4, inside the 2..8 range given to the stepper below.
    var columns by remember { mutableIntStateOf(4) }
    // Holds a fraction. The label multiplies it by 100 and truncates, so 0.6 shows 60% and 0.657
    // would show 65%.
    var dim by remember { mutableFloatStateOf(0.6f) }

    DsListRow(
        title = "List row",
        subtitle = "One primary line, one secondary line",
        leading = { Icon(DsIcons.Settings, contentDescription = null) },
        onClick = {},
        showChevron = true,
    )
    DsDivider(inset = Ds.space.S)
    DsListRow(
        title = "With trailing value",
        subtitle = "Tabular numbers",
        trailing = { Text("98%", style = Ds.type.mono) },
    )
    DsDivider(inset = Ds.space.S)
    DsSwitchRow(
        title = "Switch row",
        checked = switchOn,
        onCheckedChange = { switchOn = it },
        description = "Whole row toggles, haptic tick",
    )
    // The onChange callback stores whatever value DsStepper reports, so any limit to the range
    // comes from DsStepper.
    DsStepper(
        label = "Columns",
        value = columns,
        onChange = { columns = it },
        range = 2..8,
    )
    DsSliderRow(
        label = "Wallpaper dim",
        value = dim,
        onValueChange = { dim = it },
        valueText = "${(dim * 100).toInt()}%",
    )
}
