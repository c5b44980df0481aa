/*
 * Two-argument callback that receives a Composer and an int and passes them, after the stored
 * FeedState, action and index, to either the channels panel or the feed preferences dialog in
 * ForYouKt.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.Composer;

import fun.harshit.studylauncher.data.FeedState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ForYouComposeRouter implements Function2 {
    public final int kind;
    public final FeedState feedState;
    public final Function0 onAction;
    public final int index;

    /**
     * The last parameter is kind and the third is index; swapping them sends calls to the wrong
     * target.
     */
    public ForYouComposeRouter(FeedState feedState, Function0 noArgFunction, int i, int i2) {
        this.kind = i2;
        this.feedState = feedState;
        this.onAction = noArgFunction;
        this.index = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (kind) {
            case 0: return ForYouKt.invokeChannelsPanel(feedState, onAction, index, (Composer) p0, ((Integer) p1).intValue());
            default: return ForYouKt.invokeFeedPrefsDialog(feedState, onAction, index, (Composer) p0, ((Integer) p1).intValue());
        }
    }
}
