/*
 * Supplies a DsSnack backed by a SnackbarHostState to everything inside DsSnackbarProvider, and
 * overlays the host on that content. Code outside any provider gets ToastSnack instead.
 */
package `fun`.harshit.core.ds

import androidx.compose.material3.SnackbarHostState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Snackbar feedback; outside a provider it falls back to ToastSnack.
val LocalDsSnackbar = staticCompositionLocalOf<DsSnack> { ToastSnack }

@Composable
fun DsSnackbarProvider(modifier: Modifier = Modifier, bottomOffset: Dp = 0.dp, content: @Composable () -> Unit) {
    val state = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Keying on scope rebuilds HostSnack only if the coroutine scope changes, so callers keep the
    // same instance across recompositions.
    val snack = remember(scope) { HostSnack(state, scope) }
    CompositionLocalProvider(LocalDsSnackbar provides snack) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            content()
            // The host is placed after content, so it draws on top, centred at the bottom and
            // raised by bottomOffset.
            DsSnackbarHost(state, Modifier.align(Alignment.BottomCenter).padding(bottom = bottomOffset))
        }
    }
}
