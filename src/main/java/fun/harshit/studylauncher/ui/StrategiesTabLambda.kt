/*
 * Wraps StrategiesTab as a LazyItemScope composable, so it can serve as the content of a lazy list
 * item.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val StrategiesTabLambda: @Composable LazyItemScope.() -> Unit = {
    StrategiesTab()
}
