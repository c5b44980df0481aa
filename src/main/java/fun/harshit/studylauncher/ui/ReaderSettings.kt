package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.DsChipRow
import `fun`.harshit.core.ds.DsSegmented
import `fun`.harshit.core.ds.DsSwitchRow
import `fun`.harshit.core.ds.DsValueStepper
import `fun`.harshit.core.ds.textLo
import `fun`.harshit.studylauncher.data.BookPrefs

/** The reader's page settings: theme, font, text size, line spacing, margins, alignment and page turns. */
@Composable
fun ColumnScope.ReaderSettings() {
    Text("Theme", Modifier.padding(top = Ds.space.s), color = textLo, style = Ds.type.label)
    DsChipRow(Modifier.padding(vertical = Ds.space.xs)) { ComposableSingletons.BooksReader.lambda1(this) }
    Text("Font", Modifier.padding(top = Ds.space.s), color = textLo, style = Ds.type.label)
    DsChipRow(Modifier.padding(vertical = Ds.space.xs)) { ComposableSingletons.BooksReader.lambda2(this) }
    // Each step stays inside the range BookPrefs clamps to, so the buttons grey out at the ends.
    DsValueStepper(
        "Text size", "${BookPrefs.size}",
        { BookPrefs.putSize(BookPrefs.size - 1) }, { BookPrefs.putSize(BookPrefs.size + 1) },
        decreaseEnabled = BookPrefs.size > 12, increaseEnabled = BookPrefs.size < 34,
    )
    // Spacing is kept in tenths of a line: 16 shows as 1.6.
    DsValueStepper(
        "Line spacing", "${BookPrefs.spacing / 10}.${BookPrefs.spacing % 10}",
        { BookPrefs.putSpacing(BookPrefs.spacing - 1) }, { BookPrefs.putSpacing(BookPrefs.spacing + 1) },
        decreaseEnabled = BookPrefs.spacing > 12, increaseEnabled = BookPrefs.spacing < 24,
    )
    DsValueStepper(
        "Margins", "${BookPrefs.margin} dp",
        { BookPrefs.putMargin(BookPrefs.margin - 4) }, { BookPrefs.putMargin(BookPrefs.margin + 4) },
        decreaseEnabled = BookPrefs.margin > 8, increaseEnabled = BookPrefs.margin < 64,
    )
    Text("Alignment", Modifier.padding(top = Ds.space.s), color = textLo, style = Ds.type.label)
    DsSegmented(BookPrefs.ALIGNS, BookPrefs.align, { BookPrefs.putAlign(it) }, Modifier.padding(vertical = Ds.space.xs))
    DsSwitchRow("Page-turn animation", BookPrefs.anim, { BookPrefs.putAnim(it) })
}
