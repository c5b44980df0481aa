/*
 * Renders a plan tile with two layouts. When narrow, it shows the due-revision count and a
 * caption. When wide, it shows the count beside a list of up to six plan entries. The entries come
 * from `live` when it has items, and otherwise from the plan fields in `snap`. Tapping an entry
 * that has a slug calls `actions.onProblem` with that slug.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsTicker
import `fun`.harshit.core.ds.amber
import `fun`.harshit.core.ds.bad
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.footnote
import `fun`.harshit.core.ds.ok
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title1
import `fun`.harshit.studylauncher.data.PlanItem

/** Plan tile: the revisions due and, when wide, the upcoming plan items tinted by difficulty. */
class PlanTileContent(
    private val wide: Boolean,
    private val snap: H2Snap,
    private val live: List<PlanItem>,
    private val size: TileSize,
    private val actions: H2Actions,
) {

    @Composable
    operator fun invoke() {
        // The narrow branch ends with a return, so the wide row is composed only when `wide` is
        // true.
        if (!wide) {
            // 1×1 — how much you still owe, and the plan's title.
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                    // The icon is amber only for a positive count, so a zero count shows in
                    // `textLo`.
                    DsIcon(H2Icons.refresh, null, tint = if (snap.revisionDue > 0) amber else textLo)
                    Text("to revise", color = textLo, maxLines = 1, style = Ds.type.footnote)
                }
                DsTicker(snap.revisionDue.toDouble(), style = Ds.type.title1, animate = false)
                // A blank plan title falls back by count: 0 due shows "Nothing due", and 4 due
                // shows "Open the plan".
                Text(snap.planTitle.ifBlank { if (snap.revisionDue == 0) "Nothing due" else "Open the plan" },
                    color = textLo, overflow = TextOverflow.Ellipsis, maxLines = 1, style = Ds.type.caption1)
            }
            return
        }
        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(Ds.space.m)) {
            // Revision due — the owe side of the plan.
            Column(Modifier.width(Ds.size.appIcon + Ds.space.m), verticalArrangement = Arrangement.SpaceBetween) {
                DsIcon(H2Icons.refresh, null, tint = if (snap.revisionDue > 0) amber else textLo)
                DsTicker(snap.revisionDue.toDouble(), style = Ds.type.title1, animate = false)
                Text("to revise", color = textLo, maxLines = 1, style = Ds.type.caption1)
            }
            // The composed plan, tappable where an item has a slug.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
                // Snap entries are used only when `live` is empty. The second snap entry has an
                // empty slug, so it is never tappable. Blank titles are filtered out, so a
                // planTitle of "Algebra" with a blank plan2Title gives one row.
                val items = if (live.isNotEmpty()) {
                    // A tile height of 2 or more allows six rows, and otherwise three, so ten live
                    // items on a height-1 tile show three rows.
                    live.take(if (size.h >= 2) 6 else 3).map { Triple(it.slug, it.title, it.difficulty) }
                } else {
                    listOf(
                        Triple<String, String, String?>(snap.planSlug, snap.planTitle, null),
                        Triple<String, String, String?>("", snap.plan2Title, null),
                    ).filter { it.second.isNotBlank() }
                }
                // This text shows only when `live` is empty and both snap titles are blank.
                if (items.isEmpty()) Text("Nothing planned", color = textLo, style = Ds.type.footnote)
                items.forEach { (slug, title, difficulty) ->
                    val pressable = if (slug.isNotBlank()) {
                        // Keying on `actions` and `slug` keeps the same click lambda across
                        // recompositions until either value changes.
                        val onClick = remember(actions, slug) { { actions.onProblem(slug) } }
                        Modifier.dsPressable(onClick, shape = Ds.shape.small, label = "Open $title")
                    } else {
                        Modifier
                    }
                    // The row's minimum height is the chip touch size minus the small spacing, so
                    // each row stays an easy tap target.
                    Row(Modifier.fillMaxWidth().heightIn(min = Ds.size.chipTouch - Ds.space.s).then(pressable),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(Ds.space.s)) {
                        // The refresh icon needs a live item with this slug and kind "revise".
                        // Snap entries only appear when `live` is empty, so they get the plan
                        // icon. Difficulty is matched case-insensitively, so "Hard" turns the icon
                        // `bad`, while null or unknown values give `textLo`.
                        DsIcon(
                            if (slug.isNotBlank() && live.any { it.slug == slug && it.kind == "revise" }) H2Icons.refresh
                            else H2Icons.plan,
                            null,
                            tint = when (difficulty?.lowercase()) {
                                "easy" -> ok; "medium" -> amber; "hard" -> bad
                                else -> textLo
                            },
                            size = Ds.size.icon,
                        )
                        // The weight gives the title the remaining width, so long titles ellipsize
                        // instead of pushing the icon out.
                        Text(title, Modifier.weight(1f), color = textHi, overflow = TextOverflow.Ellipsis,
                            maxLines = 1, style = Ds.type.footnote)
                    }
                }
            }
        }
    }
}
