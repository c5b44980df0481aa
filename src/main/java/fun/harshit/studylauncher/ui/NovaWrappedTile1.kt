package `fun`.harshit.studylauncher.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Tiles of the weekly recap card; each one renders a single stat.
internal fun NovaWrappedTile1(
    solves: Int
): @Composable (Modifier) -> Unit = { modifier ->
    WrapStat(
        "$solves",
        "problems solved",
        modifier
    )
}
