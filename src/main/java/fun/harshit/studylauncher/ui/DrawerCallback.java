/*
 * Bundles the arguments for one of two drawer render functions so they can run later through a
 * two-argument invoke. The constructor stores every value as given, and invoke forwards all of
 * them, plus its own two call arguments, to the chosen function.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class DrawerCallback implements W4.e_2 {
    /**
     * Picks the target: 0 calls favoritesRow and any other value calls favoritesGrid.
     */
    public final int variant;
    public final List apps;
    public final Store store;
    public final FocusState focus;
    public final W4.c_2 onOpen;
    public final W4.a_2 onDismiss;
    public final boolean editing;
    public final W4.c_2 onLongPress;
    public final int changed;
    public final int defaults;

    public DrawerCallback(List apps, Store store, FocusState focus, W4.c_2 onOpen, W4.a_2 onDismiss, boolean editing, W4.c_2 onLongPress, int changed, int defaults, int variant) {
        this.variant = variant;
        this.apps = apps;
        this.store = store;
        this.focus = focus;
        this.onOpen = onOpen;
        this.onDismiss = onDismiss;
        this.editing = editing;
        this.onLongPress = onLongPress;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        W.o_2 c = (W.o_2) obj;
        // The second call argument must be an Integer; null throws on unboxing and any other type
        // throws on the cast.
        int i2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return DrawerKt.favoritesRow(this.apps, this.store, this.focus, this.onOpen, this.onDismiss, this.editing, this.onLongPress, this.changed, this.defaults, c, i2);
            default: return DrawerKt.favoritesGrid(this.apps, this.store, this.focus, this.onOpen, this.onDismiss, this.editing, this.onLongPress, this.changed, this.defaults, c, i2);
        }
    }
}
