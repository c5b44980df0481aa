/*
 * Wraps DsMorphScreen so its content sees bloom disabled and marked as inside a bloom, using two
 * composition locals that both default to false.
 */
@file:JvmName("BloomKt")

package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.geometry.Rect
import `fun`.harshit.core.ds.DsMorphScreen

/**
 * Defaults to false, so it reads true only where an ancestor provides it.
 */
val LocalBloomEnabled = compositionLocalOf { false }

val LocalInBloom = compositionLocalOf { false }

@Composable
fun BloomScreen(
    state: Rect,
    onClose: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    DsMorphScreen(
        state,
        onClose,
    ) {
        // Content shown inside a bloom must not open another bloom.
        CompositionLocalProvider(
            LocalBloomEnabled provides false,
            LocalInBloom provides true,
        ) {
            // Runs with both overrides in effect and in the ColumnScope that DsMorphScreen passes
            // in.
            content()
        }
    }
}
