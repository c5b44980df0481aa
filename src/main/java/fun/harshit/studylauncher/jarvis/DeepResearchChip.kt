/*
 * Chip labelled "Deep research" that shows the given state as selected. Tapping it sets the shared
 * JarvisEngine.deepResearch flag to the opposite of that state's current value.
 */
package `fun`.harshit.studylauncher.jarvis

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import `fun`.harshit.core.ds.DsChip

internal fun toggleDeepResearch(deep: State<Boolean>) {
    JarvisEngine.deepResearch.value = !deep.value
}

@Composable
internal fun DeepResearchChip(deep: State<Boolean>) = DsChip(
    "Deep research",
    deep.value,
    remember(deep) { { toggleDeepResearch(deep) } }
)
