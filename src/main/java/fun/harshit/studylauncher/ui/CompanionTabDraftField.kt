/*
 * A single-line text field bound to a shared draft string; every edit is written straight back
 * into the draft state.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsField
import androidx.compose.foundation.layout.ColumnScope

/** Name field for the rename draft, capped at 20 characters. */
internal class CompanionTabDraftField(
    private val draft: MutableState<String>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(host: ColumnScope) {
        // take(20) trims every edit, pastes included, so a 25-character paste keeps only its first
        // 20 characters.
        DsField(draft.value, { draft.value = it.take(20) },
            Modifier.fillMaxWidth(), "Name", singleLine = true)
    }
}
