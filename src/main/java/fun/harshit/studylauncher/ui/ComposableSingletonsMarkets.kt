package `fun`.harshit.studylauncher.ui

// Shared composable lambdas used by the markets screen.
internal object ComposableSingletonsMarkets {
  /**
   * Each field is a val read from a shared object, so every reader gets the same instance.
   */
  internal val lambda4 = ComposableSingletonsMarketsKt4

  internal val lambda5 = ComposableSingletonsMarketsKt5

  internal val lambda6 = ComposableSingletonsMarketsKt6
}
