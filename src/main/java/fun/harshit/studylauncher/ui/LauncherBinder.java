/*
 * Captures the seven inputs of an app list view. When invoked with a composer and an Integer, it
 * passes those seven plus the two arguments to either AppGrid or appRailComposable.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

// Two-argument callback holding the arguments of an app list view;
// selector 0 forwards them to HomeKt, any other selector to LauncherKt.
public final class LauncherBinder implements W4.e_2 {

    public final int selector; public final List items; public final Store store; public final FocusState focus; public final W4.c_2 onSelect; public final W4.c_2 onConfirm; public final W4.a_2 onCancel; public final int index;

    /**
     * This constructor takes no selector parameter. The (items, store, focus, onSelect, onConfirm,
     * onCancel) order sets selector 1, which routes to LauncherKt.appRailComposable.
     */
    public LauncherBinder(List items, Store store, FocusState focus, W4.c_2 onSelect, W4.c_2 onConfirm, W4.a_2 onCancel, int index) {
        this.selector = 1; this.items = items; this.store = store; this.focus = focus; this.onSelect = onSelect; this.onConfirm = onConfirm; this.onCancel = onCancel; this.index = index;
    }

    /**
     * Putting focus before store and onCancel before onConfirm selects this overload, which sets
     * selector 0 and routes to HomeKt.AppGrid. Both targets still receive the fields in the same
     * order.
     */
    public LauncherBinder(List items, FocusState focus, Store store, W4.c_2 onSelect, W4.a_2 onCancel, W4.c_2 onConfirm, int index) {
        this.selector = 0; this.items = items; this.focus = focus; this.store = store; this.onSelect = onSelect; this.onCancel = onCancel; this.onConfirm = onConfirm; this.index = index;
    }

    @Override public Object invoke(Object p1, Object p2) {
        final W.o_2 composer = (W.o_2) p1;
        // Unboxing throws NullPointerException if p2 is null and ClassCastException if it is not
        // an Integer.
        final int changed = (int) (Integer) p2;
        switch (selector) {
            case 0:
                return HomeKt.AppGrid(items, store, focus, onSelect, onConfirm, onCancel, index, composer, changed);
            default:
                return LauncherKt.appRailComposable(items, store, focus, onSelect, onConfirm, onCancel, index, composer, changed);
        }
    }
}
