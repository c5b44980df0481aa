package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.core.ds.DsIcon
import `fun`.harshit.core.ds.DsShimmer
import `fun`.harshit.core.ds.Ds
import `fun`.harshit.core.ds.textLo

/**
 * Holds lambdas that capture nothing, so they are created once and reused across
 * recompositions instead of being allocated at every call site.
 */
internal object ComposableSingletons {

    // === Markets.kt ===
    internal object MarketsKt {
        /**
         * This is a LazyItemScope receiver, so it is meant for a lazy list item, not a plain
         * composable slot.
         */
        val lambda1: @Composable LazyItemScope.() -> Unit = {
            MarketsHub()
        }

        /**
         * Each row has one width fraction, so rows and the list length both stay 6; fractions are
         * at most 1f of the available width.
         */
        val lambda2: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.m),
                rows = 6,
                rowHeight = Ds.space.xl,
                widthFractions = listOf(0.5f, 0.3f, 1f, 1f, 1f, 0.7f)
            )
        }

        /**
         * No rowHeight is passed here, so DsShimmer's own default applies.
         */
        val lambda3: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.s),
                rows = 4,
                widthFractions = listOf(0.6f, 1f, 1f, 0.8f)
            )
        }
    }

    // === LauncherSettings.kt ===
    internal object LauncherSettingsKt {
        val lambda1: @Composable () -> Unit = {
            DsIcon(
                Icons.Rounded.LocationOn,
                null,
                tint = textLo
            )
        }
    }

    // === MarketAlerts.kt ===
    internal object MarketAlertsKt {
        val lambda1: @Composable () -> Unit = {
            DsShimmer(
                rows = 2,
                widthFractions = listOf(0.8f, 0.5f)
            )
        }
    }

    // === MarketBoards.kt ===
    internal object MarketBoardsKt {
        val lambda1: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.m),
                rows = 4,
                widthFractions = listOf(0.4f, 1f, 1f, 0.6f)
            )
        }

        /**
         * Same size as lambda1 but with a different third and fourth row width, so the two
         * placeholders are not interchangeable.
         */
        val lambda2: @Composable () -> Unit = {
            DsShimmer(
                modifier = Modifier.padding(top = Ds.space.m),
                rows = 4,
                widthFractions = listOf(0.4f, 1f, 0.8f, 1f)
            )
        }
    }
}
