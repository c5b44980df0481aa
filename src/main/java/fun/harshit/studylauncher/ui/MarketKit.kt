package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.text.KeyboardOptions
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsHint
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMenuItem
import `fun`.harshit.core.ds.DsMenuPopup
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet

// Small text and layout pieces of the market alert and extras forms.

@Composable
internal fun CaptionText(text: String, color: Color = textLo) {
    Text(text, color = color, style = Ds.type.caption)
}

@Composable
internal fun BodyText(text: String, style: TextStyle = Ds.type.body, color: Color = textHi) {
    Text(text, color = color, style = style)
}

/** The one tone the forms use: a failure. */
internal enum class BannerTone { Danger }

/** One-line status message in the colour of its [tone]. */
@Composable
internal fun Banner(text: String, tone: BannerTone, modifier: Modifier = Modifier) {
    DsHint(text, modifier, when (tone) { BannerTone.Danger -> bad })
}

/** Wrapping row for form fields; a child with weight takes the rest of its line. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun RowWrap(content: @Composable FlowRowScope.() -> Unit) {
    FlowRow(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
        content = content,
    )
}

/** Drop-down choice of one of [options] (value to label), with its [label] above. */
@Composable
internal fun DsSelect(
    value: String,
    onValueChange: (String) -> Unit,
    options: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
    label: String,
) {
    var open by remember { mutableStateOf(false) }
    val shown = options.firstOrNull { it.first == value }?.second ?: value
    Column(modifier) {
        Text(label, color = textLo, style = Ds.type.caption)
        Box {
            PickerButton(shown, { open = true }, "$label $shown. Tap to change")
            DsMenuPopup(open, { open = false }, options.map { (k, l) ->
                DsMenuItem(l, { onValueChange(k); open = false }, icon = if (k == value) DsIcons.check else null)
            })
        }
    }
}

/** A check box with its label; the whole row toggles. */
@Composable
internal fun DsCheckRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier.dsPressable({ onCheckedChange(!checked) }),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked, onCheckedChange, colors = CheckboxDefaults.colors(checkedColor = violet))
        Text(label, color = textHi, style = Ds.type.body)
    }
}

@Composable
internal fun Card(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    DsCard(modifier, content = content)
}

/** Emphasised inline text of a row. */
@Composable
internal fun Span(text: String) {
    Text(text, color = textHi, style = Ds.type.bodyStrong)
}

/** Takes the free width of a row. */
@Composable
internal fun RowScope.Filler() {
    Spacer(Modifier.weight(1f))
}

internal fun Double.fmtPrice(): String = price(this)

/** Compact one-line labelled field; [keyboard] picks the soft keyboard. */
@Composable
internal fun ThinInput(
    label: String,
    value: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboard: KeyboardType = KeyboardType.Text,
) {
    DsField(value, onChange, modifier, label = label, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = keyboard))
}
