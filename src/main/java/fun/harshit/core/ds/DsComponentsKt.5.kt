package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DsListRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    startContent: (@Composable () -> Unit)? = null,
    endContent: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    emphasized: Boolean = true,
    showChevron: Boolean = false,
) {
    // Clarity style renders its own row variant
    if (dsClarity()) {
        ClarityListRow(title, modifier, subtitle, startContent, endContent, onClick, emphasized, showChevron)
        return
    }
    // The press modifier is applied before heightIn and padding, so the whole padded row is the
    // touch and scale target. Rows without onClick get no press handling.
    val rowModifier = modifier
        .fillMaxWidth()
        .let { if (onClick != null) it.dsPressable(onClick, emphasized, scale = 0.985f) else it }

    Row(
        modifier = rowModifier
            .heightIn(min = Ds.size.row)
            .padding(horizontal = Ds.space.s, vertical = Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (startContent != null) {
            Box(modifier = Modifier.padding(end = Ds.space.m)) { startContent() }
        }
        // weight(1f) gives the text column all width left over after the start and end slots,
        // which keeps endContent or the chevron pinned to the end edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                style = Ds.type.body,
                color = if (emphasized) textHi else textLo,
            )
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    style = Ds.type.secondary,
                    color = textLo,
                )
            }
        }
        if (endContent != null) {
            Box(modifier = Modifier.padding(start = Ds.space.m)) { endContent() }
        } else if (showChevron && onClick != null) {
            DsIcon(
                icon = DsIcons.chevronRight,
                contentDescription = null,
                modifier = Modifier.padding(start = Ds.space.m),
                tint = textLo,
            )
        }
    }
}

@Composable
fun DsLoading(
    modifier: Modifier = Modifier,
    subtitle: String? = null,
) {
    val clarity = dsClarity()
    Column(
        modifier = modifier.fillMaxWidth().padding(Ds.space.xl),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (clarity) {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = textLo,
                strokeWidth = 2.dp,
                trackColor = Color.Transparent,
            )
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(32.dp),
                color = violet,
                strokeWidth = 3.dp,
                trackColor = line,
            )
        }
        if (subtitle != null) {
            Text(
                text = subtitle,
                style = Ds.type.secondary,
                color = textLo,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Procedural magnifier icon
// ---------------------------------------------------------------------------

@Composable
fun DsMagnifier(modifier: Modifier = Modifier, color: Color = textLo, size: Dp = Ds.size.icon) {
    Canvas(modifier = modifier.size(size)) {
        // All geometry scales from the smaller side, so a non-square canvas still fits the icon.
        // At s = 24 the stroke is 2.4, the ring is centred at (10.08, 10.08) with radius 7.2.
        val s = this.size.minDimension
        val stroke = s * 0.1f
        val center = s * 0.42f
        drawCircle(
            color = color,
            radius = s * 0.3f,
            center = Offset(center, center),
            style = Stroke(width = stroke),
        )
        // The handle starts at 0.64s, just past where the ring meets the diagonal (0.42 + 0.3 / √2
        // ≈ 0.632). The round cap adds 0.05s, so the handle ends at 0.95s, inside the canvas.
        drawLine(
            color = color,
            start = Offset(s * 0.64f, s * 0.64f),
            end = Offset(s * 0.9f, s * 0.9f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
    }
}

// ---------------------------------------------------------------------------
// Rolling number — animated value tick
// ---------------------------------------------------------------------------

@Composable
fun DsRollNumber(
    value: Int,
    modifier: Modifier = Modifier,
    style: TextStyle = Ds.type.heading,
    format: (Int) -> String = { it.toString() },
) {
    // A new value enters from below while the old one leaves upward, whether the value rose or
    // fell. Setting the same value again does not animate.
    AnimatedContent(
        targetState = value,
        modifier = modifier,
        transitionSpec = {
            (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
        },
        contentAlignment = Alignment.Center,
        label = "dsRoll",
    ) { animValue ->
        Text(
            text = format(animValue),
            textAlign = TextAlign.Center,
            style = style.merge(dsTabular),
        )
    }
}
