/*
 * Pairs an action object with an indicator list so that a no-argument invoke can pass both on.
 * Kind 0 passes them to onListChanged, and any other kind to notifyChangeListener.
 */
package fun.harshit.studylauncher.ui;

import W4.a_2;
import W4.c_2;

import java.util.List;

public final class IndicatorTask implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final c_2 action; public final List items;
    public IndicatorTask(c_2 action, List items, int kind) {
        this.kind = kind; this.action = action; this.items = items;
    }
    /**
     * Both branches receive the same two captured values; kind alone decides which handler runs.
     */
    @Override public Object invoke() {
        switch (kind) {
            case 0: return MarketsKt$IndicatorManager$2$1.onListChanged(action, items);
            default: return MarketsKt$IndicatorManager$2$1$1$13$2.notifyChangeListener(action, items);
        }
    }
}
