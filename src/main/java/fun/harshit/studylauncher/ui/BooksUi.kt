package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import kotlin.math.abs

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsBadge
import `fun`.harshit.core.ds.DsProgress
import `fun`.harshit.core.ds.chartSeries
import `fun`.harshit.core.ds.ink
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.rememberGrow
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import `fun`.harshit.studylauncher.data.BookItem

@Composable
internal fun BookCover(item: BookItem, modifier: Modifier = Modifier, fraction: Float? = null, borrowed: Boolean = false, progress: Float? = null) {
    // Starts from the in-memory cache and loads the cover in the background when missing.
    val cover by produceState<ImageBitmap?>(CoverCache.lru[item.cover], key1 = item.cover) {
        // A blank cover key is never loaded, so the cover stays null and the text cover is drawn;
        // a new cover key restarts this block.
        if (value == null && item.cover.isNotBlank()) value = CoverCache.load(item.cover)
    }
    // The same title always maps to the same accent colour from chartSeries.
    val seed = abs(item.title.hashCode()) % chartSeries.size
    val accent = chartSeries[seed]
    Box(
        modifier.aspectRatio(0.6666667f).bookShadow().clip(Ds.shape.small)
            .background(Brush.verticalGradient(listOf(accent.copy(alpha = 0.85f), lerp(accent, ink, 0.62f))))
    ) {
        // Copied to a local because the delegated state cannot be smart-cast to non-null.
        val loaded = cover
        if (loaded != null) Image(loaded, item.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) else Column(
            Modifier.fillMaxSize()
                .padding(start = Ds.space.m, top = Ds.space.m, end = Ds.space.s, bottom = Ds.space.s),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier.padding(top = Ds.space.xs).width(Ds.space.xl).height(Ds.border.hair)
                    .background(textHi.copy(alpha = 0.6f))
            )
            // Takes all the space left over, so the title is centred and the author is pushed to
            // the bottom.
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(
                    item.title, color = textHi, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis,
                    maxLines = 5, style = Ds.type.label.copy(fontWeight = FontWeight.SemiBold)
                )
            }
            if (item.author.isNotBlank()) Text(
                item.author, color = textHi.copy(alpha = 0.85f), textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis, maxLines = 2,
                style = Ds.type.caption.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // Spine shading and crease along the left edge.
        Box(
            Modifier.align(Alignment.CenterStart).fillMaxHeight().width(Ds.space.m)
                .background(Brush.horizontalGradient(listOf(ink.copy(alpha = 0.45f), Color.Transparent)))
        )
        Box(
            Modifier.align(Alignment.CenterStart).padding(start = Ds.space.xs).fillMaxHeight().width(Ds.border.hair)
                .background(textHi.copy(alpha = 0.22f))
        )
        // A book with allBorrow shows only the Borrow badge, even when it is also borrowed.
        if (item.allBorrow) DsBadge(Modifier.align(Alignment.TopEnd).padding(Ds.space.xs), "Borrow", warn)
        else if (borrowed) DsBadge(Modifier.align(Alignment.TopEnd).padding(Ds.space.xs), "Saved", ok)
        // A fraction of zero hides the bar entirely rather than drawing an empty one.
        if (fraction != null && fraction > 0f) {
            DsProgress(fraction, Modifier.align(Alignment.BottomCenter), height = Ds.space.xs)
        }
        // Any non-null progress dims the whole cover and shows the ring on top.
        if (progress != null) {
            Box(
                Modifier.fillMaxSize().background(ink.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                // Clamped so the arc never sweeps backwards or past a full circle.
                val sweep = rememberGrow(progress.coerceIn(0f, 1f))
                Box(
                    Modifier.size(Ds.size.minTouch).drawBehind {
                        // The arc is inset by half the stroke so the stroke stays inside the box;
                        // a 48px box with a 4px stroke draws a 44x44 arc at offset 2.
                        val stroke = Ds.border.strong.toPx()
                        drawArc(line, 0f, 360f, false, Offset(stroke / 2, stroke / 2),
                            Size(size.width - stroke, size.height - stroke), style = Stroke(stroke))
                        // Starts at -90 degrees, so the sweep begins at the top.
                        drawArc(violet, -90f, sweep.value * 360f, false, Offset(stroke / 2, stroke / 2),
                            Size(size.width - stroke, size.height - stroke), style = Stroke(stroke, cap = StrokeCap.Round))
                    },
                    contentAlignment = Alignment.Center
                ) {
                    // Zero shows an ellipsis instead of "0"; 0.427 shows "42" because toInt
                    // truncates.
                    val pct = if (progress > 0f) "${(progress * 100).toInt()}" else "…"
                    Text(pct, color = textHi, style = Ds.type.caption.merge(Kit.tabular))
                }
            }
        }
    }
}
