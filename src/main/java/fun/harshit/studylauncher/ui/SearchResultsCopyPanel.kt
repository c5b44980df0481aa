package `fun`.harshit.studylauncher.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.DsSnack

// === Panels ===
// A panel showing a result's text; tapping the panel copies the text.

@Composable
internal fun SearchResultsCopyPanel(ctx: Context, c: String, snack: DsSnack) =
    Panel(onClick = { copy(ctx, c, snack) }) { -> Text(c) }
