/*
 * Passes a selected tab position to one of two TabBarKt handlers, together with a captured index,
 * view and callback; kind 0 picks the compact-tab handler and any other value picks the sub-tab
 * handler.
 */
package fun.harshit.studylauncher.ui;

import android.view.View;

public final class TabBarLambda implements W4.c_2 {
    // Selects which tab-selection body this instance runs.
    public final int kind;
    public final int index;
    public final View view;
    public final W4.c_2 callback;

    public TabBarLambda(int index, View view, W4.c_2 callback, int kind) {
        this.kind = kind;
        this.index = index;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The argument must be a non-null Integer; it is unboxed before the switch and passed
        // last.
        int intValue = ((Integer) obj).intValue();
        switch (i) {
            case 0: {
                View view = this.view;
                Object onCompactTabSelected = TabBarKt.onCompactTabSelected(this.index, view, this.callback, intValue);
                return onCompactTabSelected;
            }
            default: {
                View view = this.view;
                Object onSubTabSelected = TabBarKt.onSubTabSelected(this.index, view, this.callback, intValue);
                return onSubTabSelected;
            }
        }
    }
}
