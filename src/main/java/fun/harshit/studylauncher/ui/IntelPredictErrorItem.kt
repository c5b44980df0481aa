/*
 * Fills the model slot of a lazy list from IntelState. When modelError is set, it shows an error
 * card whose retry forces a model refresh. Otherwise it shows a fitting message over placeholder
 * cards.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsCard
import `fun`.harshit.core.ds.violet
import `fun`.harshit.core.ds.DsError
import `fun`.harshit.core.ds.Ds

class IntelPredictErrorItem(
    private val state: IntelState
) {
    @Composable
    fun LazyItemScope.Content() {
        // Copied into a local so that the null check smart-casts it to non-null for DsError.
        val e = state.modelError
        if (e != null) DsError(e, onRetry = { state.refreshModel(force = true) }, title = "Couldn't build the model")
        else Column(verticalArrangement = Arrangement.spacedBy(Ds.space.S)) {
            Text("Fitting models on the full catalog... about a second the first time.", color = violet, style = Ds.type.secondary)
            // Three empty cards act as placeholders while the fit runs.
            repeat(3) { DsCard { } }
        }
    }
}
