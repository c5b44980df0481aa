/*
 * Draws the app at a given index as a list row. The item is cast to AppInfo and labelled with
 * shownName, and the row is animated through the lazy item scope. A click passes that app to
 * onPick through a PickAppRowLambda.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsListRow
import `fun`.harshit.studylauncher.data.AppInfo

class PickAppItemRow(
    private val `$items`: List<Any?>,
    private val `$onPick`: Function1<AppInfo, Unit>,
) {
    @Composable
    fun invoke(`$this$items`: LazyItemScope, index: Int) {
        val a = `$items`[index] as AppInfo
        val label = shownName(a)
        val modifier = with(`$this$items`) { Modifier.animateItem() }
        // Keyed on the callback and the app, so a row whose index now holds a different app gets a
        // new click target.
        val onClickValue = remember(`$onPick`, a) { PickAppRowLambda(`$onPick`, a) }
        @Suppress("UNCHECKED_CAST")
        val onClick = onClickValue as Function0<Unit>
        DsListRow(label, modifier, null, null, null, onClick, false, false)
    }
}
