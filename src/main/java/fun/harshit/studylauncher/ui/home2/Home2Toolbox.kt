/*
 * Builds the Toolbox page, a fixed catalogue of tools shown as tiles in an adaptive grid, where
 * tapping a tile opens that tool's composable body in a sheet. toolbox2Items adds a tip row and
 * the grid to a lazy list. ToolGrid keeps the id of the open tool in saveable state: a tile tap
 * sets it, and both Done and dismissing the sheet clear it. Each recomposition looks that id up in
 * the tool list to decide which sheet, if any, to show.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsAdaptiveGrid
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsSheet
import `fun`.harshit.core.ds.DsTextAction
import `fun`.harshit.core.ds.callout
import `fun`.harshit.core.ds.caption1
import `fun`.harshit.core.ds.dsPressable
import `fun`.harshit.core.ds.textHi
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.title3
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.ui.BreatheCard
import `fun`.harshit.studylauncher.ui.CheatSheetCard
import `fun`.harshit.studylauncher.ui.CodeContestsCard
import `fun`.harshit.studylauncher.ui.CodeforcesCard
import `fun`.harshit.studylauncher.ui.DevToolsCard
import `fun`.harshit.studylauncher.ui.DeviceHealthCard
import `fun`.harshit.studylauncher.ui.FlashcardCard
import `fun`.harshit.studylauncher.ui.GitHubCard
import `fun`.harshit.studylauncher.ui.ReadLaterCard
import `fun`.harshit.studylauncher.ui.ScratchpadCard
import `fun`.harshit.studylauncher.ui.SipCard
import `fun`.harshit.studylauncher.ui.WorldClockCard
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.vector.ImageVector

// ============================================================================
// Toolbox - a grid of small tools: tap a tile to open that tool in a sheet.
// ============================================================================

val TOOLS: List<ToolSpec> by lazy {
    // Built on first access. The list order is the tile order. Each id is the value kept in saved
    // state, so renaming an id means a saved open id no longer matches any tool and no sheet
    // reappears.
    listOf(
        ToolSpec("flash", "Flashcards", "Spaced review", H2Icons.book) { FlashcardCard() },
        ToolSpec("contests", "Contests", "Coming up", H2Icons.plan) { CodeContestsCard() },
        ToolSpec("cf", "Codeforces", "Rating, recent", H2Icons.chart) { CodeforcesCard() },
        ToolSpec("gh", "GitHub", "Your activity", H2Icons.folder) { GitHubCard() },
        ToolSpec("dev", "Dev tools", "Hash, JSON, time", DsIcons.toolbox) { DevToolsCard() },
        ToolSpec("cheat", "Cheat sheet", "Patterns", H2Icons.note) { CheatSheetCard() },
        ToolSpec("pad", "Scratchpad", "Quick notes", H2Icons.edit) { ScratchpadCard() },
        ToolSpec("later", "Read later", "Saved links", H2Icons.tray) { ReadLaterCard() },
        ToolSpec("sip", "Sip", "Water reminder", H2Icons.heart) { SipCard() },
        ToolSpec("clock", "World clock", "Other cities", H2Icons.clock) { WorldClockCard() },
        ToolSpec("health", "Device health", "Battery, storage", H2Icons.shield) { DeviceHealthCard() },
        ToolSpec("breathe", "Breathe", "One minute", DsIcons.sparkle) { BreatheCard() },
    )
}

/**
 * The item keys are fixed strings, so they must not collide with keys other code adds to the same
 * list.
 */
fun EditorialScope.toolbox2Items() {
    item(key = "tool-tip") { TipBar("Everything here is one tap away - no menus.") }
    item(key = "tool-grid") { ToolGrid(TOOLS) }
}

/**
 * initialOpen lets a caller start with a sheet already showing. An id that matches no tool simply
 * shows none.
 */
@Composable
fun ToolGrid(tools: List<ToolSpec>, initialOpen: String? = null) {
    // Id of the tool whose sheet is open; kept across recreation.
    var open by rememberSaveable { mutableStateOf(initialOpen) }
    // Adaptive grid of tool tiles.
    DsAdaptiveGrid(
        count = tools.size,
        minCell = Ds.size.row * 2,
        maxColumns = 6,
        spacing = Ds.space.s,
    ) { index ->
        val t = tools[index]
        // Each tile is a raised surface with a large-shape press target. Tapping it stores the
        // tile's id in open, which recomposes the grid and brings up the sheet below.
        Column(
            Modifier
                .fillMaxWidth()
                .h2Surface(1)
                .dsPressable(
                    shape = Ds.shape.large,
                    onClick = { open = t.id },
                    contentDescription = "Open ${t.title}",
                )
                .padding(Ds.space.m),
            verticalArrangement = Arrangement.spacedBy(Ds.space.s),
        ) {
            // The icon gets no description of its own because the tile's "Open title" label
            // already describes the action.
            DsIcon(t.icon, null, tint = violet, size = Ds.size.iconVector)
            Column {
                // The title may wrap to two lines and is then cut with an ellipsis, which keeps
                // tile heights bounded.
                Text(
                    t.title,
                    color = textHi,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = Ds.type.callout,
                )
                // The caption is held to one line so a long caption cannot push the tile taller.
                Text(
                    t.caption,
                    color = textLo,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Ds.type.caption1,
                )
            }
        }
    }

    // If open is null, or no tool carries that id, nothing is drawn. If ids repeat, the first
    // matching tool wins.
    tools.firstOrNull { it.id == open }?.let { t ->
        DsSheet(onDismiss = { open = null }) {
            // The header row gives the title all leftover width through weight, which keeps Done
            // pinned at the end even for long titles.
            Row(
                Modifier.fillMaxWidth().padding(bottom = Ds.space.s),
                horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(t.title, modifier = Modifier.weight(1f), color = textHi, maxLines = 1, style = Ds.type.title3)
                // Done clears open just as dismissing does, so the sheet leaves composition the
                // same way either way.
                DsTextAction("Done", onClick = { open = null })
            }
            // The tool's own content is composed only while its sheet is open, below the header.
            t.body()
        }
    }
}

/** One tool of the Toolbox: its saved [id], its tile text and icon, and the [body] its sheet shows. */
class ToolSpec(
    val id: String,
    val title: String,
    val caption: String,
    val icon: ImageVector,
    val body: @Composable () -> Unit,
)

/** The list a page's items are added to. */
typealias EditorialScope = LazyListScope

/** A one-line hint above a page's content. */
@Composable
fun TipBar(text: String) {
    // Uses the same surface level and padding as the tool tiles, so the hint sits flush with the
    // grid.
    Row(
        Modifier.fillMaxWidth().h2Surface(1).padding(Ds.space.m),
        horizontalArrangement = Arrangement.spacedBy(Ds.space.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DsIcon(H2Icons.info, null, tint = violet, size = Ds.size.iconVector)
        Text(text, color = textLo, style = Ds.type.caption1)
    }
}
