/*
 * Shared UI pieces and text formatters for the launcher's screens. The composables draw with the
 * Ds design tokens: a section header, a segmented toggle that passes everything to DsSegmented,
 * and a label/value row whose value uses Kit.tabular. The formatters turn counts into display
 * text. fmtDurationSec rounds seconds to minutes and hands off to fmtDuration. fmtTimeRange joins
 * two fmtMinuteOfDay results, which reads Graph.app as the context for the locale's time format.
 */
@file:JvmName("KitKt")

package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import android.text.format.DateFormat
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.line
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.Graph

/** A section header: heading text with an optional faint caption. */
@Composable
fun SectionTitle(title: String, subtitle: String? = null, modifier: Modifier = Modifier) {
    // The large top gap separates one section from the content above, and the small bottom gap
    // keeps the header close to what follows.
    Column(modifier.padding(top = Ds.space.L, bottom = Ds.space.S)) {
        Text(title, color = textHi, style = Ds.type.heading)
        if (subtitle != null) {
            Text(
                subtitle,
                Modifier.padding(top = Ds.space.hair),
                color = textLo,
                style = Ds.type.secondary,
            )
        }
    }
}

/** Compact segmented toggle; delegates to [DsSegmented]. */
@Composable
fun Segmented(
    items: List<Pair<String, String>>,
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) = DsSegmented(items, selected, onSelect, modifier)

/** A label/value row with an optional leading color dot, followed by a hairline divider. */
@Composable
fun StatLine(
    label: String,
    value: String,
    valueColor: Color = textHi,
    dotColor: Color? = null,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // The click handler is attached only when onClick is non-null, so rows without a handler are
    // not clickable.
    Column(
        modifier = modifier.fillMaxWidth()
            .let { if (onClick != null) it.clickable(onClick = onClick) else it },
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = Ds.space.M),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without dotColor no dot is drawn and no padding is added, so the label starts at the
            // leading edge.
            if (dotColor != null) {
                Box(
                    Modifier
                        .padding(end = Ds.space.S)
                        .size(Ds.size.dot)
                        .background(dotColor, CircleShape)
                )
            }
            // Weight 1f gives the label all remaining width, which pushes the value to the
            // trailing edge.
            Text(
                label,
                Modifier.weight(1f),
                color = textLo,
                style = Ds.type.label.copy(fontWeight = FontWeight.Medium),
            )
            // The tabular style gives digits equal width, so values line up across stacked rows.
            Text(
                value,
                color = valueColor,
                fontWeight = FontWeight.SemiBold,
                style = Ds.type.body.merge(Kit.tabular),
            )
        }
        // The hairline divider sits under every row and uses the line color with alpha set to 0.6.
        Box(
            Modifier
                .fillMaxWidth()
                .height(Ds.border.hair)
                .background(line.copy(alpha = 0.6f))
        )
    }
}

/** Minutes → "45 min" / "1 h 20 min" / "2 h"; short uses the compact "45m" / "1h 20m" / "2h" form. */
fun fmtDuration(totalMinutes: Int, short: Boolean = false): String {
    // Negative input is clamped to zero, so -5 gives "0 min", or "0m" when short.
    val mins = totalMinutes.coerceAtLeast(0)
    // For example, 80 gives hours 1 and rem 20, so "1 h 20 min". 120 gives "2 h", and 0 gives "0
    // min".
    val hours = mins / 60
    val rem = mins % 60
    return if (short) {
        when {
            hours == 0 -> "${rem}m"
            rem == 0 -> "${hours}h"
            else -> "${hours}h ${rem}m"
        }
    } else {
        when {
            hours == 0 -> "$rem min"
            rem == 0 -> "$hours h"
            else -> "$hours h $rem min"
        }
    }
}

/** Seconds → duration; under a minute shows seconds, otherwise rounds to the nearest minute. */
fun fmtDurationSec(totalSeconds: Long, short: Boolean = false): String =
	if (totalSeconds in 1..59) "$totalSeconds s" else fmtDuration(((totalSeconds + 30) / 60).toInt(), short)

/** Minute-of-day → "2:05 PM" (locale's 12/24h); hour and minute are clamped to valid ranges. */
fun fmtMinuteOfDay(minutes: Int): String {
    // Hour and minute are clamped, not wrapped. So 1500 gives 23:00, and -30 gives 0:00 because
    // -30 / 60 is 0 and -30 % 60 is -30, which is raised to 0.
    val cal = java.util.Calendar.getInstance().apply {
        set(java.util.Calendar.HOUR_OF_DAY, (minutes / 60).coerceIn(0, 23))
        set(java.util.Calendar.MINUTE, (minutes % 60).coerceIn(0, 59))
    }
    // Only the time is formatted, so the calendar's current date does not affect the output.
    return DateFormat.getTimeFormat(Graph.app).format(cal.time)
}

/** "7:30 AM – 9:00 PM" for minute-of-day pairs. */
fun fmtTimeRange(startMin: Int, endMin: Int): String =
	"${fmtMinuteOfDay(startMin)} – ${fmtMinuteOfDay(endMin)}"

/** "1 app" / "3 apps". */
fun Int.plural(one: String, many: String): String = if (this == 1) "$this $one" else "$this $many"
