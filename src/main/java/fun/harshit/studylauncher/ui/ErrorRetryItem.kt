/*
 * Shows a "Couldn't refresh" error panel whose retry calls state.refresh(true); state.error must
 * be non-null whenever this composes, because it is asserted with !!.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsError

internal class ErrorRetryItem(private val state: IntelState) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: LazyItemScope) {
        DsError(state.error!!, onRetry = { state.refresh(true) }, title = "Couldn't refresh")
    }
}
