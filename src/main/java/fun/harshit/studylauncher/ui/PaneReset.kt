package `fun`.harshit.studylauncher.ui

// Clears the right pane's swipe offset.
internal suspend fun resetPaneRight(swipeState: DsTabSwipeState) { swipeState.paneRightPx = 0f }
