package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsIcons
import `fun`.harshit.core.ds.DsLoading
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.core.ds.violet
import `fun`.harshit.studylauncher.ScreenAgent
import `fun`.harshit.studylauncher.data.BookPrefs
import `fun`.harshit.studylauncher.data.BookThemes
import s.r_2
import z.p0_2
import z.z_2

/**
 * Each lambda is a single object-level value, so one instance is shared rather than built anew on
 * each composition.
 */
object ComposableSingletons {
    object AgentUiKt {
        internal val lambda1: @Composable () -> Unit = {
            Row(Modifier.heightIn(min = Ds.size.row).padding(horizontal = Ds.space.l, vertical = Ds.space.m), verticalAlignment = Alignment.CenterVertically) { Text("Ask AI or give a command…", Modifier.weight(1f), textLo, style = Ds.type.body) }
        }
        /**
         * The index must stay within ScreenAgent.lines; animateItem animates each line as it is
         * added, moved or removed.
         */
        internal val lambda2: @Composable LazyItemScope.(Int) -> Unit = { index -> Text("• ${ScreenAgent.lines[index]}", Modifier.animateItem(), violet, style = Ds.type.secondary) }
        internal val lambda3: @Composable LazyItemScope.() -> Unit = { DsShimmer(Modifier.fillMaxWidth(0.6f).animateItem(), 2, Ds.space.m) }
        internal val lambda4: @Composable LazyItemScope.() -> Unit = { ModelActivity() }
    }
    object BacktestUiKt {
        internal val lambda1: @Composable LazyItemScope.() -> Unit = { BacktestTab() }
        internal val lambda2: @Composable r_2.() -> Unit = { DsLoading(text = "Running on the server…") }
        internal val lambda3: @Composable () -> Unit = { PanelExpandButton() }
    }
    object BooksGitaKt {
        /**
         * Five widths are given for five rows, one for each row.
         */
        internal val lambda1: @Composable z_2.() -> Unit = { DsShimmer(rows = 5, widths = listOf(0.8f, 0.6f, 1f, 1f, 0.7f)) }
    }
    object BooksPagedKt {
        internal val lambda1: @Composable () -> Unit = { DsIcon(DsIcons.star, "Bookmark", tint = violet) }
    }
    object BooksReaderKt {
        internal val lambda1: @Composable p0_2.() -> Unit = {
            BookPrefs.THEMES.forEachIndexed { i, name ->
                // The first four themes show their own background as the chip color.
                val swatch = if (i in 0 until 4) Color(BookThemes.list[i].bg) else violet
                // The stored theme is read on every pass, so after putTheme the chip whose index
                // matches it is the one shown as selected.
                val bgTheme = BookPrefs.theme
                // The click lambda is remembered per index, so each chip keeps the same callback
                // across recompositions instead of getting a new one each time.
                val onClick = remember(i) { { BookPrefs.putTheme(i) } }
                DsChip(name, bgTheme == i, onClick, swatch = swatch)
            }
        }
        internal val lambda2: @Composable p0_2.() -> Unit = {
            BookPrefs.FONTS.forEachIndexed { i, name ->
                val currentFont = BookPrefs.font
                // As with themes, the font callback is remembered per index and the current font
                // is compared by position in FONTS.
                val onClick = remember(i) { { BookPrefs.putFont(i) } }
                DsChip(name, currentFont == i, onClick)
            }
        }
        internal val lambda3: @Composable z_2.() -> Unit = { ReaderSettings() }
        internal val lambda4: @Composable () -> Unit = { DsIcon(DsIcons.check, "Current chapter", tint = violet) }
    }
}
