/*
 * Captures the full argument set of HomeKt.homeScreen at construction and replays it each time
 * invoke is called with two arguments. The first argument is cast to W.o_2 and the second is
 * unboxed from Integer. Both are appended after the thirty-one stored values, which keep the order
 * the constructor received them in. All fields are final, so every invocation passes the same
 * captured references together with whatever p0 and p1 the caller supplies.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.FeedState;
import fun.harshit.studylauncher.data.InsightsState;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

import java.util.List;
import java.util.Map;

public final class HomeScreenLambda implements W4.e_2 {

    public final StudyState state;
    public final FocusState focus;
    public final Store store;
    public final List tabs;
    public final boolean active;
    public final W4.a_2 onRefresh;
    public final W4.a_2 onOpen;
    public final W4.c_2 onPick;
    public final W4.a_2 onDismiss;
    public final i0.q_2 settings;
    public final W4.e_2 onChange;
    public final W4.a_2 onBack;
    public final W4.c_2 onMore;
    public final W4.c_2 onLike;
    public final W4.c_2 onShare;
    public final FeedState feed;
    public final W4.a_2 onStart;
    public final W4.a_2 onStop;
    public final int pageIndex;
    public final W4.c_2 onToggle;
    public final InsightsState insights;
    public final W4.c_2 onAction;
    public final W4.a_2 onClose;
    public final DsTabSwipeState swipe;
    public final ChatState chat;
    public final boolean expanded;
    public final Map map;
    public final int rowCount;
    public final int columnCount;
    public final int topPadding;
    public final int bottomPadding;

    /**
     * Parameters map one-to-one onto fields by name, in the same order homeScreen takes them.
     * Adding or reordering a parameter has to be mirrored in the constructor, the fields and the
     * call in invoke().
     */
    public HomeScreenLambda(StudyState state, FocusState focus, Store store, List tabs, boolean active, W4.a_2 onRefresh, W4.a_2 onOpen, W4.c_2 onPick, W4.a_2 onDismiss, i0.q_2 settings, W4.e_2 onChange, W4.a_2 onBack, W4.c_2 onMore, W4.c_2 onLike, W4.c_2 onShare, FeedState feed, W4.a_2 onStart, W4.a_2 onStop, int pageIndex, W4.c_2 onToggle, InsightsState insights, W4.c_2 onAction, W4.a_2 onClose, DsTabSwipeState swipe, ChatState chat, boolean expanded, Map map, int rowCount, int columnCount, int topPadding, int bottomPadding) {
        this.state = state;
        this.focus = focus;
        this.store = store;
        this.tabs = tabs;
        this.active = active;
        this.onRefresh = onRefresh;
        this.onOpen = onOpen;
        this.onPick = onPick;
        this.onDismiss = onDismiss;
        this.settings = settings;
        this.onChange = onChange;
        this.onBack = onBack;
        this.onMore = onMore;
        this.onLike = onLike;
        this.onShare = onShare;
        this.feed = feed;
        this.onStart = onStart;
        this.onStop = onStop;
        this.pageIndex = pageIndex;
        this.onToggle = onToggle;
        this.insights = insights;
        this.onAction = onAction;
        this.onClose = onClose;
        this.swipe = swipe;
        this.chat = chat;
        this.expanded = expanded;
        this.map = map;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        W.o_2 composer = (W.o_2) p0;
        // If p1 is null, unboxing throws NullPointerException; if it is not an Integer, the cast
        // throws ClassCastException. A wrong type for p0 fails the same way before homeScreen
        // runs.
        int intValue = (Integer) p1;
        int topPadding = this.topPadding;
        int bottomPadding = this.bottomPadding;
        // The stored values go first, in constructor order, with composer and intValue last.
        // homeScreen's return value is passed back unchanged.
        return HomeKt.homeScreen(state, focus, store, tabs, active, onRefresh, onOpen, onPick, onDismiss, settings,
                onChange, onBack, onMore, onLike, onShare, feed, onStart, onStop,
                pageIndex, onToggle, insights, onAction, onClose,
                swipe, chat, expanded, map, rowCount, columnCount, topPadding, bottomPadding, composer, intValue);
    }
}
