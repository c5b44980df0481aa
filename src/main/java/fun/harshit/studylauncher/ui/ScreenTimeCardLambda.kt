/*
 * Renders the screen-time card's header and one explanatory note as column content.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import `fun`.harshit.core.ds.CardHeader
import `fun`.harshit.core.ds.CardNote

/**
 * Header and note are emitted in this order, so the surrounding column shows the title and
 * subtitle above the description.
 */
internal val ScreenTimeCardLambda: @Composable ColumnScope.() -> Unit = {
    CardHeader(
            title = "Screen time",
            subtitle = "Tap to allow usage access"
        )
        CardNote("Shows how long you really spend in each app, and lets you set daily time limits. Stays on your phone.")
}
