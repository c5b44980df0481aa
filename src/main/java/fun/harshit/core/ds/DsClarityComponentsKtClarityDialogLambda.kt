package `fun`.harshit.core.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider

/**
 * Dialog card content: applies the scrim strength to the dialog's window, then lays out
 * title, optional body, optional content, a hairline and the action buttons.
 */
@Composable
fun ClarityDialogLambda(
    dim: Float,
    maxH: Dp,
    dismissText: String?,
    confirmText: String,
    onConfirm: () -> Unit,
    confirmColor: Color,
    stacked: Boolean,
    onDismiss: () -> Unit,
    title: String,
    body: String?,
    content: (@Composable ColumnScope.() -> Unit)?,
) {
    // The dialog lives in its own window; push the requested dim amount to it.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window
    // SideEffect runs after every successful composition, so a changed dim reaches the window
    // again. When the view is not hosted in a dialog window, window is null and nothing is set.
    SideEffect {
        window?.setDimAmount(dim)
    }

    // The horizontal padding comes before widthIn, so the margin sits outside the 300dp card. clip
    // comes before background, so the fill gets the rounded shape.
    Column(
        modifier = Modifier
            .padding(horizontal = Ds.space.xl)
            .widthIn(max = 300.dp)
            .heightIn(max = maxH)
            .dsDialogEnter()
            .clip(Ds.cshape.large)
            .background(Ds.surface.cell(1)),
    ) {
        // weight(1f, fill = false) lets this block take only the height it needs. Once the whole
        // card would exceed maxH, it shrinks and scrolls, so the hairline and buttons stay
        // visible.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Ds.space.l)
                .padding(top = Ds.space.l, bottom = Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth().semantics { heading() },
                color = TextHi,
                textAlign = TextAlign.Center,
                style = Ds.type.headline,
            )
            if (body != null) {
                Text(
                    text = body,
                    modifier = Modifier.fillMaxWidth(),
                    color = TextLo,
                    textAlign = TextAlign.Center,
                    style = Ds.type.subhead,
                )
            }
            if (content != null) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = Ds.space.s),
                    verticalArrangement = Arrangement.spacedBy(Ds.space.m),
                ) {
                    content()
                }
            }
        }
        ClarityHairline()
        // With no dismissText there is a single confirm button. When stacked, confirm sits above
        // dismiss. Otherwise dismiss is on the left and confirm on the right.
        when {
            dismissText == null -> ClarityAlertButton(confirmText, onConfirm, true, confirmColor, Modifier.fillMaxWidth())
            stacked -> {
                ClarityAlertButton(confirmText, onConfirm, true, confirmColor, Modifier.fillMaxWidth())
                ClarityHairline()
                ClarityAlertButton(dismissText, onDismiss, false, Violet, Modifier.fillMaxWidth())
            }
            else -> Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                // Both buttons take equal halves. The row's IntrinsicSize.Min height makes
                // fillMaxHeight match the taller button, so the divider spans the full row.
                ClarityAlertButton(dismissText, onDismiss, false, Violet, Modifier.weight(1f).fillMaxHeight())
                // Vertical hairline between the two side-by-side buttons.
                Spacer(Modifier.width(ClarityHair).fillMaxHeight().background(Line))
                ClarityAlertButton(confirmText, onConfirm, true, confirmColor, Modifier.weight(1f).fillMaxHeight())
            }
        }
    }
}
