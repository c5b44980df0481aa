/*
 * Emits one DsGroupRow per candidate, in list order. An App candidate whose key matches an
 * installed app gets that app's icon, and every other row gets a tile whose icon and colour come
 * from its kind.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsLeadingTile
import `fun`.harshit.core.ds.layout
import `fun`.harshit.studylauncher.data.AppInfo

// the rows of one result group
private class ResultGroupContent(
    private val rows: List<Home2SearchModel.Cand>, private val apps: List<AppInfo>,
    private val onPick: (Home2SearchModel.Cand) -> Unit, private val iconShape: Int,
) {
    @Composable
    operator fun invoke() {
        for (c in rows) {
            // Only App candidates are looked up: a key of "app:com.example.x" picks the first app
            // whose pkg is "com.example.x", and no match falls back to the kind tile.
            val app = if (c.kind == Home2SearchModel.Kind.App)
                apps.firstOrNull { "app:" + it.pkg == c.key } else null
            // A blank sub becomes null, so that row shows no subtitle.
            DsGroupRow(
                title = c.title,
                subtitle = c.sub.takeIf { it.isNotBlank() },
                leading = {
                    if (app != null) H2AppIcon(
                        app, Ds.layout.leadingTile, false,
                        variant = iconShape
                    )
                    else DsLeadingTile(kindIcon(c.kind), color = kindColor(c.kind))
                },
                chevron = true,
                // remembered per (onPick, c) so recomposition keeps the same click handler
                onClick = remember(onPick, c) { { onPick(c) } },
            )
        }
    }
}
