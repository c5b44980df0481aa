/*
 * Wraps a FeedState and, on each invoke(), returns one of three ForYouKt state lookups on it,
 * chosen by kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.FeedState;

public final class SwitchFeedStateThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final FeedState state;

    @Override
    public final Object invoke() {
        // Only 0 and 1 are matched, so kind 2, or any out-of-range value such as 7, falls through
        // to notifyChannelsState.
        switch (this.kind) {
            case 0:
                return ForYouKt.trustedChannelsState(this.state);
            case 1:
                return ForYouKt.interestsState(this.state);
            default:
                return ForYouKt.notifyChannelsState(this.state);
        }
    }

    public SwitchFeedStateThunk(FeedState state, int kind) {
        this.kind = kind;
        this.state = state;
    }
}
