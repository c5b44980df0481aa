package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import `fun`.harshit.core.ds.DsChip
import `fun`.harshit.studylauncher.data.BookThemes

/** Row of chips, one per highlight colour; the chosen one is selected. */
internal class BooksReaderKtPagedBody29_3_1(private val color: MutableIntState) {

    @Composable
    operator fun invoke(scope: RowScope) {
        val highlightNames = BookThemes.highlightNames
        val colorState = color
        highlightNames.forEachIndexed { index, item ->
            val name = item
            // Exactly one chip is selected when the stored colour is a valid palette index, and
            // none when it is out of range.
            val selected = colorState.intValue == index
            // Rebuilt when the colour holder or the index changes, so each click writes its own
            // index into the current holder.
            val onClick = remember(colorState, index) { { pickColor(index, colorState) } }
            // `highlight` is indexed in step with `highlightNames`, so both lists must have the
            // same length and order.
            val chipColor = Color(BookThemes.highlight[index])
            DsChip(name, selected, onClick, color = chipColor)
        }
    }

    companion object {
        /**
         * Update the stored color value.
         *
         * @param index The index of the selected color in the highlight palette to set as the current color.
         */
        private fun pickColor(index: Int, color: MutableIntState) {
            color.intValue = index
        }
    }
}
