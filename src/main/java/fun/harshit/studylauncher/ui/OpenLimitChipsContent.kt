/*
 * Shows a fixed set of daily open-limit chips for one app. Tapping a chip saves that limit through
 * the store and clears limitEdit.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Store

@Composable
internal fun OpenLimitChipsContent(store: Store, app: AppInfo, limitEdit: MutableState<AppInfo?>) {
    // Zero means no limit, and an app with no stored limit reads as 0, so the "No limit" chip is
    // the selected one.
    listOf(0, 1, 2, 3, 5, 8, 12).forEach { v ->
        DsChip(
            label = if (v == 0) "No limit" else "$v / day",
            selected = (store.openLimits[app.pkg] ?: 0) == v,
            onClick = { store.setOpenLimit(app.pkg, v); limitEdit.value = null },
        )
    }
}
