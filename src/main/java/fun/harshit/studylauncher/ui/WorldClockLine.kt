/*
 * Renders one zone's time as a single text line using the caller's formatter. Merging Kit.tabular
 * into the title style replaces only the fields that Kit.tabular sets.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

@Composable
internal fun WorldClockLine(z: ZonedDateTime, fmt: DateTimeFormatter) {
    Text(
        z.format(fmt),
        style = Ds.type.title.merge(Kit.tabular),
        // Daytime hours (9:00 to 18:59) use the brighter colour.
        color = if (z.hour in 9..18) textHi else textLo,
    )
}
