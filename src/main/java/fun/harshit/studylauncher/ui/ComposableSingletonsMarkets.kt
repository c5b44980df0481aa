package `fun`.harshit.studylauncher.ui

// Shared composable lambdas used by the markets screen.
internal object ComposableSingletonsMarkets {
  /**
   * Each field is a val read from a shared object, so every reader gets the same instance.
   */
  internal val lambda1 = ComposableSingletonsMarkets1

  internal val lambda2 = ComposableSingletonsMarkets2

  internal val lambda3 = ComposableSingletonsMarkets3

  internal val lambda4 = ComposableSingletonsMarkets4

  internal val lambda5 = ComposableSingletonsMarkets5

  internal val lambda6 = ComposableSingletonsMarkets6
}
