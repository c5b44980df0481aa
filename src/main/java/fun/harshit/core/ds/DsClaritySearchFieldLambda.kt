package `fun`.harshit.core.ds

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

/**
 * Trailing "Cancel" action of the search field: clears the query and drops focus.
 */
@Composable
fun AnimatedVisibilityScope.ClaritySearchFieldLambda(onValueChange: (String) -> Unit, focus: FocusManager) {
    DsTextAction(
        "Cancel",
        {
            // The query is emptied before focus is cleared, so the field is blank once it loses
            // focus.
            onValueChange("")
            focus.clearFocus()
        },
    )
}
