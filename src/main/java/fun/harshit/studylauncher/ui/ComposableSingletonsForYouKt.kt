/*
 * Holds four shared composable lambdas, each forwarding to its matching
 * ComposableSingletonsForYouKt object. Where a lambda has a receiver scope, the scope is passed on
 * as the argument.
 */
package `fun`.harshit.studylauncher.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ComposableSingletonsForYouKt {
    internal val lambda_1: @Composable ColumnScope.() -> Unit =
        { ComposableSingletonsForYouKt1(this) }

    internal val lambda_2: @Composable () -> Unit =
        { ComposableSingletonsForYouKt2() }

    internal val lambda_3: @Composable ColumnScope.() -> Unit =
        { ComposableSingletonsForYouKt3(this) }

    /**
     * The LazyItemScope receiver makes this lambda fit a lazy list item slot.
     */
    internal val lambda_4: @Composable LazyItemScope.() -> Unit =
        { ComposableSingletonsForYouKt4(this) }
}
