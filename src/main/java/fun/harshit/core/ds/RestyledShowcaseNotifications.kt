/*
 * Shows two list rows and a notifications switch bound to the caller's on state.
 */
package `fun`.harshit.core.ds

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** List rows plus a notifications switch backed by [on]. */
@Composable
internal fun RestyledShowcaseNotifications(
    on: MutableState<Boolean>,
) {
    DsListRow(
        title = "Inbox",
        subtitle = "3 new messages",
        icon = { Text("📥") },
        onClick = {},
        showChevron = true,
    )
    DsListRow(
        title = "Archive",
        onClick = {},
        showChevron = true,
    )
    // The switch shows a new value only after onCheckedChange writes it into on and the read of
    // on.value recomposes.
    DsSwitchRow(
        title = "Notifications",
        checked = on.value,
        onCheckedChange = { on.value = it },
        description = "Banners and sounds",
    )
}
