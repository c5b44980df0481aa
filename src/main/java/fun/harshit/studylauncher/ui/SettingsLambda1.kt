/*
 * Draws a fixed violet label, "Change right here", in the label type style with a small top
 * padding, as one lazy-list item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.violet

/** Violet section label. */
internal object SettingsLambda1 {
    /**
     * Because invoke is an operator, callers write SettingsLambda1(scope) as if calling a
     * composable function.
     */
    @Composable
    operator fun invoke(l: LazyItemScope) {
        Text(
            "Change right here",
            modifier = Modifier.padding(top = Ds.space.xs),
            color = violet,
            style = Ds.type.label,
        )
    }
}
