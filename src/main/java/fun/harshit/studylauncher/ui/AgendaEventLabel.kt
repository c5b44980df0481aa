/*
 * Draws an agenda event's start as a short weekday plus 24-hour time, in a fixed-width violet
 * column so the labels line up from row to row.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.violet
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
internal fun AgendaEventLabel(e: Agenda.Ev) {
    // A new formatter is built on each composition with the device locale, and begin is read as
    // epoch milliseconds by Date.
    Text(
        SimpleDateFormat("EEE HH:mm", Locale.getDefault()).format(Date(e.begin)),
        Modifier.width(76.dp), color = violet,
        style = Ds.type.secondary.merge(Kit.tabular),
    )
}
