/*
 * Shows the routine templates in a scrollable list capped at 420dp tall. Each row's Add button
 * builds a routine from its template, hands it to Routines and increments the shared tick counter.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `fun`.harshit.core.ds.DsButton
import `fun`.harshit.core.ds.DsButtonStyle
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.Routines

@Composable
internal fun RoutinesSettingsList(tick: MutableIntState) {
    LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
        // Rows are keyed by title, so titles in routineTemplates must be distinct, because
        // LazyColumn rejects duplicate keys.
        items(routineTemplates, key = { it.title }) { t ->
            DsListRow(
                title = t.title,
                modifier = Modifier.animateItem(),
                subtitle = t.desc,
                trailing = {
                    DsButton("Add", {
                        Routines.add(t.make())
                        // Composables that read tick recompose after Routines has changed. Nothing
                        // checks for an existing routine, so every tap adds another one.
                        tick.intValue++
                    }, style = DsButtonStyle.Tonal)
                },
            )
        }
    }
}
