/*
 * Provides one shared instance of each small composable lambda, grouped into nested objects for
 * the screen that uses it. Most of them only draw fixed content: shimmer placeholders, icons, a
 * prompt row, or a call to a screen composable. The reader-settings lambdas read BookPrefs.theme
 * and BookPrefs.font during each composition to mark the selected chip, and tapping a chip writes
 * back through putTheme or putFont. Nothing here keeps state of its own, and callers need not call
 * anything in any particular order.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsLoading
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BookThemes
import `fun`.harshit.studylauncher.ScreenAgent

/**
 * Holds lambdas that capture nothing, so they are created once and reused across
 * recompositions instead of being allocated at every call site.
 *
 * Each lambda is a single object-level value, so one instance is shared rather than built anew on
 * each composition.
 */
object ComposableSingletons {
    object AgentUi {
        /**
         * The text takes all spare width through weight(1f), and the row is never shorter than
         * Ds.size.row.
         */
        internal val lambda1: @Composable () -> Unit = {
            Row(Modifier.heightIn(min = Ds.size.row).padding(horizontal = Ds.space.l, vertical = Ds.space.m), verticalAlignment = Alignment.CenterVertically) { Text("Ask AI or give a command…", Modifier.weight(1f), textLo, style = Ds.type.body) }
        }
        /**
         * The index is used directly on ScreenAgent.lines, so the list's item count must match
         * that list's size; index 2 shows "• " followed by the third line.
         */
        internal val lambda2: @Composable LazyItemScope.(Int) -> Unit = { index -> Text("• ${ScreenAgent.lines[index]}", Modifier.animateItem(), violet, style = Ds.type.secondary) }
        /**
         * Shows a two-line shimmer at 60% of the available width.
         */
        internal val lambda3: @Composable LazyItemScope.() -> Unit = { DsShimmer(Modifier.fillMaxWidth(0.6f).animateItem(), 2, Ds.space.m) }
        internal val lambda4: @Composable LazyItemScope.() -> Unit = { ModelActivity() }
    }
    object BacktestUi {
        internal val lambda1: @Composable LazyItemScope.() -> Unit = { BacktestTab() }
        /**
         * Runs inside an AnimatedVisibility scope, so the loading view appears and disappears with
         * that animation.
         */
        internal val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = { DsLoading(subtitle = "Running on the server…") }
        internal val lambda3: @Composable () -> Unit = { PanelExpandButton() }
    }
    object BooksGita {
        /**
         * Each width is a fraction of the full width and matches one of the five lines in order.
         */
        internal val lambda1: @Composable ColumnScope.() -> Unit = { DsShimmer(lines = 5, widths = listOf(0.8f, 0.6f, 1f, 1f, 0.7f)) }
    }
    object BooksPagedKt {
        internal val lambda1: @Composable () -> Unit = { DsIcon(DsIcons.star, "Bookmark", tint = violet) }
    }
    object BooksReader {
        internal val lambda1: @Composable RowScope.() -> Unit = {
            BookPrefs.THEMES.forEachIndexed { i, name ->
                // The first four themes show their own background as the chip color.
                val swatch = if (i in 0 until 4) Color(BookThemes.list[i].bg) else violet
                // The theme is read for every chip, so the one whose index equals it is shown as
                // selected; a change in BookPrefs.theme moves the selection.
                val bgTheme = BookPrefs.theme
                // remember(i) keeps one click lambda per chip across recompositions; tapping the
                // chip at index 2 calls putTheme(2).
                val onClick = remember(i) { { BookPrefs.putTheme(i) } }
                DsChip(name, bgTheme == i, onClick, color = swatch)
            }
        }
        internal val lambda2: @Composable RowScope.() -> Unit = {
            BookPrefs.FONTS.forEachIndexed { i, name ->
                val currentFont = BookPrefs.font
                // Works like the theme chips: the chip at index i is selected when BookPrefs.font
                // equals i, and tapping it stores i.
                val onClick = remember(i) { { BookPrefs.putFont(i) } }
                DsChip(name, currentFont == i, onClick)
            }
        }
        internal val lambda3: @Composable ColumnScope.() -> Unit = { ReaderSettings() }
        internal val lambda4: @Composable () -> Unit = { DsIcon(DsIcons.check, "Current chapter", tint = violet) }
    }


    // === Markets.kt ===
    internal object Markets {
        val lambda1: @Composable LazyItemScope.() -> Unit = {
            MarketsHub()
        }

        /**
         * The six widths match lines = 6 one for one, and each line is Ds.space.xl tall.
         */
        val lambda2: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.m),
                lines = 6,
                height = Ds.space.xl,
                widths = listOf(0.5f, 0.3f, 1f, 1f, 1f, 0.7f)
            )
        }

        /**
         * No height is passed here, so DsShimmer's own default applies.
         */
        val lambda3: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.s),
                lines = 4,
                widths = listOf(0.6f, 1f, 1f, 0.8f)
            )
        }
    }

    // === LauncherSettings.kt ===
    internal object LauncherSettingsKt {
        /**
         * Passing null as the description leaves the icon without an accessibility label.
         */
        val lambda1: @Composable () -> Unit = {
            DsIcon(
                Icons.Rounded.LocationOn,
                null,
                tint = textLo
            )
        }
    }

    // === MarketAlerts.kt ===
    internal object MarketAlertsKt {
        /**
         * Shows a two-line placeholder, with the second line at half width.
         */
        val lambda1: @Composable () -> Unit = {
            DsShimmer(
                lines = 2,
                widths = listOf(0.8f, 0.5f)
            )
        }
    }

    // === MarketBoards.kt ===
    internal object MarketBoards {
        /**
         * Shows four placeholder lines; it differs from lambda2 only in the width of the last two
         * lines.
         */
        val lambda1: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.m),
                lines = 4,
                widths = listOf(0.4f, 1f, 1f, 0.6f)
            )
        }

        /**
         * The third line here is 0.8 wide and the last is full width, the reverse of lambda1's
         * last two lines.
         */
        val lambda2: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.m),
                lines = 4,
                widths = listOf(0.4f, 1f, 0.8f, 1f)
            )
        }
    }
}
