/*
 * Renders the Codeforces rating card from five MutableState holders owned by the caller. With a
 * blank handle it shows an entry field bound to typed and a Show button that copies typed into
 * handle and writes it to Graph.store. Otherwise it shows any err note, the current and peak
 * rating from info, the last contest change and note from hist, and a chart of up to 30 recent
 * ratings. Because handle is Compose state, saving it switches the next recomposition to the data
 * view.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardNote
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsField
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsMetric
import `fun`.harshit.core.ds.amber
import `fun`.harshit.studylauncher.Graph
import java.util.Locale

/**
 * info holds the current rating, the peak rating and the handle text; each hist entry holds the
 * rating before and after a contest plus a note line.
 */
internal class CodeforcesCardContent(
    private val handle: MutableState<String>,
    private val info: MutableState<Triple<Int, Int, String>?>,
    private val hist: MutableState<List<Triple<Int, Int, String>>>,
    private val typed: MutableState<String>,
    private val err: MutableState<String?>
) {
    @Composable
    operator fun invoke(c: ColumnScope) {
        // The header gets a CodeforcesCardButton action only once a handle exists; with a blank
        // handle the slot stays null.
        val headerAction: (@Composable () -> Unit)? = if (!handle.value.isBlank()) {
            { CodeforcesCardButton(handle, info, hist)() }
        } else {
            null
        }
        CardHeader("Codeforces rating", Modifier, null, false, headerAction, DsIcons.chart)
        if (handle.value.isBlank()) {
            // No handle stored yet: ask for one
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically
            ) {
                DsField(
                    typed.value, { setHandle(typed, it) }, Modifier.weight(1f),
                    null, "Your Codeforces handle",
                    null, null, null, true
                )
                DsButton("Show", { saveHandle(handle, typed) }, style = DsButtonStyle.Tonal)
            }
            // Returning here skips the error note, the metrics and the chart, so nothing from info
            // or hist renders before a handle is saved.
            return
        }
        val feedbackNotice: String? = err.value
        if (feedbackNotice != null) CardNote(feedbackNotice, Modifier, amber)
        val hashedHandle: Triple<Int, Int, String>? = info.value
        if (hashedHandle != null) {
            val d: Int = hashedHandle.first
            val h: Int = hashedHandle.second
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.l)
            ) {
                val codeHandle2: String = hashedHandle.third.replaceFirstChar { it.uppercase(Locale.ROOT) }
                DsMetric(
                    "Rating · " + codeHandle2, d.toString(), Modifier.weight(1f),
                    color = cfColor(d)
                )
                DsMetric("Peak", h.toString(), Modifier.weight(1f))
                val lastContest = hist.value.lastOrNull()
                if (lastContest != null) {
                    val oldRating: Int = lastContest.first
                    val newRating: Int = lastContest.second
                    // Old 1480 and new 1500 gives "+20"; old 1500 and new 1480 gives "-20", where
                    // the minus comes from the number itself; equal ratings show "+0" and count as
                    // positive.
                    DsMetric(
                        "Last contest",
                        (if (newRating >= oldRating) "+" else "") + (newRating - oldRating),
                        Modifier.weight(1f),
                        positive = newRating >= oldRating
                    )
                }
            }
        }
        val last = hist.value.lastOrNull()
        if (last != null) CardNote(last.third, Modifier.padding(top = Ds.space.xs))
        // At least two points are needed so the chart's x step divides by s.size - 1 above zero;
        // only the new-rating values of the last 30 entries are plotted.
        if (hist.value.size >= 2) {
            val scores = hist.value.takeLast(30).map { it.second }
            Canvas(
                Modifier.fillMaxWidth().height(56.dp).padding(top = Ds.space.s)
            ) { drawRatingChart(scores, this) }
        }
    }

    companion object {
        private fun setHandle(typed: MutableState<String>, it: String) {
            // Trimming on every keystroke drops leading and trailing spaces as they are typed, and
            // input is capped at 24 characters.
            typed.value = it.trim().take(24)
        }

        private fun saveHandle(handle: MutableState<String>, typed: MutableState<String>) {
            // A blank entry is ignored, which leaves the form in place.
            if (!typed.value.isBlank()) {
                handle.value = typed.value
                Graph.store.kvPut("cf_handle", typed.value)
            }
        }

        // Line chart of the ratings, highest value at the top
        private fun drawRatingChart(s: List<Int>, drawScope: DrawScope) {
            val lo: Float = s.min().toFloat()
            val hi: Float = s.max().toFloat()
            // Coercing to at least 1 avoids division by zero when all ratings are equal, which
            // puts every point on the top padded line.
            val depth: Float = (hi - lo).coerceAtLeast(1.0f)
            val w: Float = drawScope.size.width
            val hPad = 2.0f
            val draw: Float = drawScope.size.height
            val p = Path()
            s.forEachIndexed { index, point ->
                val xPos: Float = w * (index.toFloat() / (s.size - 1))
                // Maps hi to the top and lo to the bottom inside 2 px of padding: ratings 1200,
                // 1400, 1300 at height 60 give y of 58, 2 and 30, and width 300 gives x of 0, 150
                // and 300.
                val yPos = (draw - hPad * 2) * ((hi - point) / depth) + hPad
                if (index == 0) {
                    p.moveTo(xPos, yPos)
                } else {
                    p.lineTo(xPos, yPos)
                }
            }
            drawScope.drawPath(p, cfColor(s.last()), style = Stroke(width = 3.0f))
        }
    }
}
