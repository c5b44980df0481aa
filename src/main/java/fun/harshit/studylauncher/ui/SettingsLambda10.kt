/*
 * Draws a fixed violet label, "Sections and tools", in the label type style with Ds.space.s top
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
internal object SettingsLambda10 {
    /**
     * Because invoke is an operator, callers write SettingsLambda10(scope) as if calling a
     * composable function.
     */
    @Composable
    operator fun invoke(l: LazyItemScope) {
        Text(
            "Sections and tools",
            modifier = Modifier.padding(top = Ds.space.s),
            color = violet,
            style = Ds.type.label,
        )
    }
}
