/*
 * Shows a fixed set of daily time-limit chips, in minutes, for one app. The chip equal to the
 * stored value, or to 0 when none is stored, is selected. A tap saves through the store and clears
 * timeEdit.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun TimeLimitChipsContent(store: Store, app: AppInfo, timeEdit: MutableState<AppInfo?>) {
    listOf(0, 15, 30, 45, 60, 90, 120, 180).forEach { v ->
        DsChip(
            label = when {
                v == 0 -> "No limit"
                // Only whole hours switch to hour labels: 120 gives "2 h", while 90 stays "90
                // min".
                v >= 60 && v % 60 == 0 -> "${v / 60} h"
                else -> "$v min"
            },
            selected = (store.timeLimits[app.pkg] ?: 0) == v,
            onClick = { store.setTimeLimit(app.pkg, v); timeEdit.value = null },
        )
    }
}
