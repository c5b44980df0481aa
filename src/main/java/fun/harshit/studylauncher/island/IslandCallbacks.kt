/*
 * Bundles the island's gesture and action handlers, each defaulting to a no-op.
 */
package `fun`.harshit.studylauncher.island

import `fun`.harshit.core.suite.IslandAction

class IslandCallbacks(val onTap: () -> Unit = {}, val onLongPress: () -> Unit = {}, val onSwipeUp: () -> Unit = {}, val onSwipeDown: () -> Unit = {}, val onSwipeSide: (Int) -> Unit = {}, val onAction: (IslandAction) -> Unit = {})
