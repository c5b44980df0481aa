/*
 * Builds a gallery screen of the Ds components and lets the user switch which Pack backs
 * Look.source. DsClarityGallery maps the chosen variant to a pack and writes Look.source on every
 * composition, then puts the previous source back when it leaves. GalleryBody holds the
 * screen-level flags for tabs, sheets and the dialog, and passes variant changes back up through a
 * callback. RestyledShowcase keeps its own state for the smaller controls. Because GalleryBody
 * sits inside key(variant), switching packs throws away all state remembered below it, including
 * those flags.
 */
package `fun`.harshit.core.ds

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

/**
 * A showcase of the DsXxx components, rendered under a selectable [Pack].
 *
 * Variant 0 and 1 pick the "clarity-light" and "clarity-dark" packs from
 * [ClarityPacks], variant 3 an empty pack, and any other variant keeps the
 * [Look.source] that was active when the gallery entered composition. That
 * source is restored when the gallery leaves composition.
 */
@Composable
fun DsClarityGallery(modifier: Modifier = Modifier) {
    // Captured only on the first composition, so the later writes to Look.source below never
    // change it; it keeps the source from before the gallery for the else branch and for disposal.
    val original = remember { Look.source }
    // Starts at 2, which falls to the else branch, so the gallery opens on the captured source; 2
    // is also the "Default" position in the variant DsSegmented.
    var variant by remember { mutableIntStateOf(2) }
    // Both packs are looked up once and reused, so flipping between Light and Dark hands out the
    // same Pack instances.
    val packs = remember {
        listOf(ClarityPacks.pack("clarity-light"), ClarityPacks.pack("clarity-dark"))
    }
    // Parsed once per gallery lifetime; it declares version 1 with an empty colors object.
    val emptyPack = remember { Look.fromJson("{\"version\":1,\"colors\":{}}") }

    // Example: variant 1 gives packs[1], the dark pack; variant 2 matches no branch and gives
    // null.
    val active: Pack? = when (variant) {
        0 -> packs[0]
        1 -> packs[1]
        3 -> emptyPack
        else -> null
    }
    // remember(active) keeps one lambda per pack, so recompositions on the same variant assign an
    // identical source, and a new lambda appears only when active changes; with null, the captured
    // original is reused as is.
    val source = if (active != null) remember(active) { { active } } else original
    // Assigned during composition, before the body composes, so the children read the chosen
    // source in this same pass.
    Look.source = source

    // Restore the previous source once the gallery is gone.
    DisposableEffect(Unit) {
        // With the Unit key this runs once, when the gallery leaves composition, not on each
        // variant change.
        onDispose { Look.source = original }
    }

    // Rebuild the whole body when the variant changes so every remembered style is re-read.
    key(variant) {
        Box(modifier = modifier.fillMaxSize().background(ink, RectangleShape)) {
            // The callback writes variant here, which recomputes active and source and, through
            // key(variant), rebuilds the body.
            GalleryBody(variant, onVariantChange = { i -> variant = i })
        }
    }
}

@Composable
private fun GalleryBody(variant: Int, onVariantChange: (Int) -> Unit) {
    // This state and the flags below are remembered inside key(variant), so they reset to these
    // initial values whenever the variant changes.
    var tabIndex by remember { mutableIntStateOf(0) }
    var showDetentSheet by remember { mutableStateOf(false) }
    var notificationsOn by remember { mutableStateOf(true) }
    var compactOn by remember { mutableStateOf(false) }
    var layoutSel by remember { mutableIntStateOf(0) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showSheet by remember { mutableStateOf(false) }
    val bannerState = rememberDsBannerState()

    // The same showDetentSheet flag that opens the detent sheet is passed to this modifier, so
    // both follow one state.
    Box(modifier = Modifier.fillMaxSize().dsScaleBehindSheet(showDetentSheet)) {
        Column(modifier = Modifier.fillMaxSize()) {

            // DsLargeTitleScaffold — large title over a slim content inset.
            Box(modifier = Modifier.weight(1f)) {
                DsLargeTitleScaffold(title = "Clarity") {
                    // Indices 0 to 3 line up with the branches in DsClarityGallery: Light 0, Dark
                    // 1, Default 2, Empty 3.
                    DsSegmented(
                        items = listOf("Light", "Dark", "Default", "Empty"),
                        selected = variant,
                        onSelect = onVariantChange,
                    )
                    DsSwitchRow(title = "Notifications", checked = notificationsOn, onCheckedChange = { checked -> notificationsOn = checked })
                    DsSwitchRow(title = "Compact", checked = compactOn, onCheckedChange = { checked -> compactOn = checked })
                    DsSegmented(items = listOf("List", "Grid"), selected = layoutSel, onSelect = { i -> layoutSel = i })
                    // Only sets the flag; the sheet itself is composed at the end of this
                    // function.
                    DsButton("Detent sheet", onClick = { showDetentSheet = true })
                    RestyledShowcase(
                        onOpenSheet = { showSheet = true },
                        onOpenDeleteDialog = { showDeleteDialog = true },
                    )
                }
            }

            // DsTabBar
            DsTabBar(
                items = listOf(
                    DsTabItem.of("Today", DsPhosphor.house),
                    DsTabItem.of("Inbox", DsPhosphor.tray, badge = 3),
                    DsTabItem.of("Search", DsPhosphor.magnifyingGlass),
                    DsTabItem.of("Settings", DsPhosphor.gear),
                ),
                selected = tabIndex,
                onSelect = { i -> tabIndex = i },
            )
        }

        // DsBannerHost
        DsBannerHost(bannerState)
    }

    // DsDialog — destructive confirm
    if (showDeleteDialog) {
        // Composed after and outside the main Box; confirm and dismiss both only clear the flag.
        DsDialog(
            title = "Delete this note?",
            body = "This cannot be undone.",
            confirmLabel = "Delete",
            destructive = true,
            onConfirm = { showDeleteDialog = false },
            onDismiss = { showDeleteDialog = false },
        )
    }

    // DsSheet
    if (showSheet) {
        // Opened from RestyledShowcase through onOpenSheet, and closed by either onDismiss or the
        // inner button.
        DsSheet(onDismiss = { showSheet = false }) {
            Column(Modifier.padding(0.dp, 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Sheet content")
                DsButton(
                    text = "Close sheet",
                    onClick = { showSheet = false },
                    style = DsButtonStyle.Tonal,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }

    // DsDetentSheet
    if (showDetentSheet) {
        // Shown while showDetentSheet is true, which also drives dsScaleBehindSheet on the main
        // Box.
        DsDetentSheet(
            onDismiss = { showDetentSheet = false },
        ) {
            Column(Modifier.padding(0.dp, 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Clarity by detents")
                DsButton(
                    text = "Close",
                    onClick = { showDetentSheet = false },
                    style = DsButtonStyle.Tonal,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Restyled-components showcase, rendered with the components' original parameters.
 */
@Composable
private fun RestyledShowcase(
    onOpenSheet: () -> Unit,
    onOpenDeleteDialog: () -> Unit,
) {
    // Holds the selected DsTabs index, from 0 to 2.
    var tabSize by remember { mutableIntStateOf(0) }
    var segSel by remember { mutableIntStateOf(0) }
    // "a" and "b" are the chip keys; each chip is selected when filter equals its key.
    var filter by remember { mutableStateOf("a") }
    var listSel by remember { mutableIntStateOf(0) }
    var flag by remember { mutableStateOf(true) }
    var q by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.padding(horizontal = Ds.layout.margin()),
        verticalArrangement = Arrangement.spacedBy(Ds.space.m),
    ) {
        DsSection(title = "Restyled components (original calls)", subtitle = "DsButton, DsChip, DsCard, DsListRow, DsSection, DsSwitchRow, DsTabs, DsSegmented, SlidingSegments, DsSearchField, DsProgress, DsBadge, Avatar, DsMenu, DsSwipeRow, DsEmpty, DsError, DsShimmer, DsDialog, DsSheet, DsTopBar.") {
            // DsTabs
            DsTabs(tabs = listOf("Overview", "Activity", "Files"), selected = tabSize, onSelect = { i -> tabSize = i })
            // DsSwitchRow
            DsSwitchRow(title = "Notifications", description = "Mute alerts", checked = flag, onCheckedChange = { checked -> flag = checked })
            // DsSegmented
            DsSegmented(items = listOf("List", "Grid"), selected = segSel, onSelect = { i -> segSel = i })
            // DsChip
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DsChip("All", selected = filter == "a", onClick = { filter = "a" })
                DsChip("Unread", selected = filter == "b", onClick = { filter = "b" })
            }
            // SlidingSegments
            val days = listOf("Day", "Week", "Month")
            // Both label and the content lambda index days by i, so count must stay equal to
            // days.size; sel picks textHi for the selected slot and textLo for the others.
            SlidingSegments(count = days.size, selected = listSel, onSelect = { i -> listSel = i }, height = Ds.size.segment, label = { i -> days[i] }) { i, sel ->
                Text(days[i], style = Ds.type.label, color = if (sel) textHi else textLo)
            }
            // DsSearchField
            DsSearchField(value = q, onValueChange = { v -> q = v })
            // DsButton
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons only forward to the parent's callbacks, so the sheet and dialog
                // render at the GalleryBody level, not inside this column.
                DsButton("Open sheet", onClick = onOpenSheet)
                DsButton("Delete", onClick = onOpenDeleteDialog, style = DsButtonStyle.Tonal)
            }
        }
    }
}
