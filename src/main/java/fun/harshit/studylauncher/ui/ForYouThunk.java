/*
 * No-argument callback that opens a stored FeedItem with a stored Context, through ForYouKt's mail
 * handler for kind 0 and its video handler for every other kind.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.studylauncher.data.FeedItem;

import kotlin.jvm.functions.Function0;

public final class ForYouThunk implements Function0 {
    public final int kind;
    public final Context context;
    public final FeedItem item;

    public ForYouThunk(Context context, FeedItem feedItem, int i) {
        this.kind = i;
        this.context = context;
        this.item = feedItem;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ForYouKt.openMailItem(context, item);
            default: return ForYouKt.openVideoItem(context, item);
        }
    }
}
