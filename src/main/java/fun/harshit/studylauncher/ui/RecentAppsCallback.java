/*
 * Stores the app list, Store, FocusState, open and long-press callbacks and two ints. On a
 * two-argument invoke, it passes them with the cast call arguments to
 * RecentAppsKt.recentGridRestart when variant is 0, or to recentGridUpdate otherwise.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class RecentAppsCallback implements W4.e_2 {
    public final int variant;
    public final List apps;
    public final Store store;
    public final FocusState focus;
    public final W4.c_2 onOpen;
    public final W4.c_2 onLongPress;
    public final int changed;
    public final int defaults;

    /**
     * Unlike DrawerCallback, it carries no dismiss action or editing flag, so both targets take
     * seven stored values instead of nine, followed by the two call arguments.
     */
    public RecentAppsCallback(List apps, Store store, FocusState focus, W4.c_2 onOpen, W4.c_2 onLongPress, int changed, int defaults, int variant) {
        this.variant = variant;
        this.apps = apps;
        this.store = store;
        this.focus = focus;
        this.onOpen = onOpen;
        this.onLongPress = onLongPress;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        W.o_2 c = (W.o_2) obj;
        int i2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return RecentAppsKt.recentGridRestart(this.apps, this.store, this.focus, this.onOpen, this.onLongPress, this.changed, this.defaults, c, i2);
            default: return RecentAppsKt.recentGridUpdate(this.apps, this.store, this.focus, this.onOpen, this.onLongPress, this.changed, this.defaults, c, i2);
        }
    }
}
