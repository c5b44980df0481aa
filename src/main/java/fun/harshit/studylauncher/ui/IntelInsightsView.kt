package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Whether the insights switch shows "Company Intel" instead of "My insights".
 */
object IntelInsightsView {
    /**
     * Observable state, so readers recompose on change; held in an object, it outlives this page.
     */
    var on by mutableStateOf(false)
}
