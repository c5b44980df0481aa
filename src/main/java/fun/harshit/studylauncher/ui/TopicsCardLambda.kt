/*
 * Renders ranked topic rows. Each row has a name and share percentage, a bar scaled against maxS
 * with a baseline marker, a caption row of lift, trend, question count and solved rate, and a
 * difficulty stack. The share, baseline and lift keys arrive as parameters, so the same layout can
 * show different fields of each topic. Tapping a row toggles that topic as the focus filter in
 * IntelState and highlights it. The caller-owned showAll state caps the list at 25 or 200 rows,
 * and the trailing button flips it.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.dsTabular
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.down
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.up
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.warn
import kotlinx.serialization.json.JsonElement
import kotlin.math.abs

@Suppress("FunctionName")
@Composable
internal fun ColumnScope.TopicsCardLambda(
  sorted: List<JsonElement>,
  showAll: MutableState<Boolean>,
  lift: String,
  st: IntelState,
  share: String,
  maxS: Double,
  baseK: String,
) {
  // Top 25 topics by default, up to 200 when expanded.
  val shown = sorted.take(if (showAll.value) 200 else 25)
  for (topic in shown) {
    val slug = js(topic, "topic") ?: ""
    val liftValue = jd(topic, lift)
    val trend = jd(topic, "trend")
    val focused = st.filters.focusTopic == slug
    // Missing difficulty counts default to 0.0, so IntelStack always receives three numbers.
    val easy = jd(topic, "easy") ?: 0.0
    val medium = jd(topic, "medium") ?: 0.0
    val hard = jd(topic, "hard") ?: 0.0
    var modifier = Modifier.fillMaxWidth(1.0f).dsPressable(
      onClick = { selectTopic(st, slug) },
      shape = Ds.shape.small,
      label = if (focused) "Close clusters" else "Show clusters",
    )
    if (focused) {
      // The focused row gets a translucent violet fill, clipped to the same small shape used for
      // the press feedback.
      modifier = modifier.background(violet.copy(alpha = 0.12f), Ds.shape.small)
    }
    Column(
      modifier = modifier.padding(horizontal = Ds.space.xs, vertical = Ds.space.s),
      verticalArrangement = Arrangement.spacedBy(Ds.space.xs),
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(prettySlug(slug), Modifier.weight(1.0f), color = textHi, style = Ds.type.body)
        Text(pct(jd(topic, share)), color = textHi, style = Ds.type.label.merge(dsTabular))
      }
      // Share and baseline are both divided by maxS, so the bar is scaled against maxS. With share
      // 0.06, baseline 0.03 and maxS 0.12, the fill is 0.5 and the marker sits at 0.25. A missing
      // value draws as 0.
      IntelBar(
        (jd(topic, share) ?: 0.0) / maxS,
        marker = (jd(topic, baseK) ?: 0.0) / maxS,
      )
      Row(horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
        // The text colour comes from liftClass: -1 maps to down, 1 maps to up, and any other
        // result, including for a null lift, stays neutral.
        Text(
          if (liftValue == null) "-" else fnum(liftValue, 2) + "x",
          color = when (liftClass(liftValue)) {
            -1 -> down
            1 -> up
            else -> textLo
          },
          style = Ds.type.caption.merge(dsTabular),
        )
        // The arrow comes from the sign and the magnitude follows it. A trend of -0.8 shows ▼ with
        // 0.8 and is coloured down, while 0.3 shows ▲ but stays neutral because it is within ±0.5.
        // Exactly 0.0 shows a dot.
        val trendText = if (trend == null) {
          "-"
        } else {
          when {
            trend > 0.0 -> "▲ "
            trend < 0.0 -> "▼ "
            else -> "• "
          } + fnum(abs(trend), 1)
        }
        // Small trend movements are shown in the neutral colour.
        val trendColor = when {
          trend != null && trend > 0.5 -> up
          trend != null && trend < -0.5 -> down
          else -> textLo
        }
        Text(trendText, color = trendColor, style = Ds.type.caption.merge(dsTabular))
        Text(
          inum(jd(topic, "q")) + " Qs",
          color = textLo,
          style = Ds.type.caption.merge(dsTabular),
        )
        val solved = jd(topic, "solvedPct")
        Text(
          "solved " + pct(solved),
          color = when {
            // Below 25 is warned, 60 or more is up, and anything between, such as 40, or a missing
            // value stays neutral.
            solved != null && solved < 25.0 -> warn
            solved != null && solved >= 60.0 -> up
            else -> textLo
          },
          style = Ds.type.caption.merge(dsTabular),
        )
      }
      IntelStack(easy, medium, hard, barHeight = 6.dp)
    }
  }
  // The toggle appears only when there are more than 25 topics, so pressing it always changes what
  // is shown.
  if (sorted.size > 25) {
    DsButton(
      if (showAll.value) "Show top 25" else "Show all ${sorted.size} topics",
      { toggleShowAll(showAll) },
      Modifier.fillMaxWidth(1.0f),
      DsButtonStyle.Ghost,
    )
  }
}

private fun selectTopic(state: IntelState, topic: String) {
  // The toggle is applied as a transform of the current filters rather than by writing a new value
  // directly.
  state.update(true) { withFocusToggled(it, topic) }
}

/**
 * Tapping the focused topic again clears the focus to null, and tapping another topic replaces it,
 * so at most one topic is focused.
 */
private fun withFocusToggled(filters: IntelFilters, slug: String): IntelFilters {
  return filters.copy(
    focusTopic = if (filters.focusTopic == slug) null else slug,
  )
}

/**
 * The change writes to the shared MutableState, so the list and the button label both recompose
 * with the new mode.
 */
private fun toggleShowAll(showAll: MutableState<Boolean>) {
  showAll.value = !showAll.value
}
