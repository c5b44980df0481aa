/*
 * Forwards the captured focus state, store, two W4.a_2 actions and a count to one of two HomeKt
 * content functions, chosen by kind. The composer and the unboxed Integer flags go last.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

public final class HomeLambda implements W4.e_2 {
    // Selects which home body this instance runs.
    public final int kind;
    public final FocusState focus;
    public final Store store;
    public final W4.a_2 callback;
    public final W4.a_2 fallback;
    public final int count;

    public HomeLambda(FocusState focus, Store store, W4.a_2 callback, W4.a_2 fallback, int count, int kind) {
        this.kind = kind;
        this.focus = focus;
        this.store = store;
        this.callback = callback;
        this.fallback = fallback;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        int i = this.kind;
        W.o_2 composer = (W.o_2) obj;
        // kind 0 renders sessionPillCollapsed. Any other value renders Dashboard with the same
        // five captured values.
        switch (i) {
            case 0: {
                int intValue = ((Integer) flags).intValue();
                Object sessionPillCollapsed = HomeKt.sessionPillCollapsed(this.focus, this.store, this.callback, this.fallback, this.count, composer, intValue);
                return sessionPillCollapsed;
            }
            default: {
                int intValue = ((Integer) flags).intValue();
                Object dashboard = HomeKt.Dashboard(this.focus, this.store, this.callback, this.fallback, this.count, composer, intValue);
                return dashboard;
            }
        }
    }
}
