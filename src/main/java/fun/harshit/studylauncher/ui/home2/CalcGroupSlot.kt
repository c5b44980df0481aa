/*
 * Shows an instant calculation as one tappable row inside an inset group, with the result as the
 * title and the query followed by " =" as the caption; tapping the row calls onCopy.
 */
package `fun`.harshit.studylauncher.ui.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsGroupRow
import `fun`.harshit.core.ds.DsInsetGroup

// the instant-calculation result group (title = the result, caption = query + " =")
internal class CalcGroupSlot(private val calc: String, private val q: String, private val onCopy: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        DsInsetGroup {
            // For q = "2+3" and calc = "5", the row reads 5 with "2+3 =" beneath it.
            DsGroupRow(
                title = calc,
                caption = q + " =",
                leading = `ComposableSingletons$Home2SearchKt`.lambda_2,
                trailing = `ComposableSingletons$Home2SearchKt`.lambda_3,
                onClick = onCopy
            )
        }
    }
}
