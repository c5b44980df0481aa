/*
 * Shows a single-line text field bound to a caller-owned name state and writes each edit straight
 * back to it.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.core.ds.DsField

internal class LauncherRootInner28_3(
    private val nameDelegate: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val name = nameDelegate.value
        // The label says an empty value means the original name, but this field passes empty text
        // on like any other. That rule is left to whoever reads nameDelegate.
        DsField(
            value = name,
            onValueChange = { setName(nameDelegate, it) },
            singleLine = true,
            label = "Empty = original name"
        )
    }

    companion object {
        private fun setName(
            nameDelegate: MutableState<String>,
            name: String
        ) {
            nameDelegate.value = name
        }
    }
}
