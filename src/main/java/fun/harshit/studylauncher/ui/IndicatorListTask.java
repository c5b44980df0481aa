/*
 * Holds an indicator's index, the indicator list, config, state and scope, and hands all five to
 * one of two indicator-manager handlers when invoked with no arguments. Kind 0 calls onEditClick.
 * Any other kind calls startEditIndicator with the same arguments in the same order.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;
import W.i0_2;
import W4.a_2;

import java.util.List;

public final class IndicatorListTask implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    /**
     * index is forwarded as given; nothing here checks it against the size of items.
     */
    public final int index; public final List items; public final f0_2 config; public final i0_2 state; public final i0_2 scope;
    public IndicatorListTask(int index, List items, f0_2 config, i0_2 state, i0_2 scope, int kind) {
        this.kind = kind; this.index = index; this.items = items; this.config = config; this.state = state; this.scope = scope;
    }
    @Override public Object invoke() {
        switch (kind) {
            case 0: return MarketsKt$IndicatorManager$2$1.onEditClick(index, items, config, state, scope);
            default: return MarketsKt$IndicatorManager$2$1$1$13$2.startEditIndicator(index, items, config, state, scope);
        }
    }
}
