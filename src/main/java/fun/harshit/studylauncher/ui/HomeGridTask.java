/*
 * Captures a suggested row's items, focus state, store, two actions and slot, then renders one of
 * two HomeKt row composables when called with a composer and a changed-flags value. Kind 0 calls
 * SuggestedRow2, and any other kind calls suggestedRow.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.c_2;
import W4.e_2;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class HomeGridTask implements e_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final List items; public final FocusState focusState; public final Store store; public final c_2 primaryAction; public final c_2 secondaryAction; public final int slot;
    public HomeGridTask(List items, FocusState focusState, Store store, c_2 primaryAction, c_2 secondaryAction, int slot, int kind) {
        this.kind = kind; this.items = items; this.focusState = focusState; this.store = store; this.primaryAction = primaryAction; this.secondaryAction = secondaryAction; this.slot = slot;
    }
    /**
     * first is cast to the composer and second to Integer. Both row functions receive the captured
     * values in the same order, so switching kind changes only which row is drawn.
     */
    @Override public Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: return HomeKt.SuggestedRow2(items, focusState, store, primaryAction, secondaryAction, slot, (o_2) first, ((Integer) second));
            default: return HomeKt.suggestedRow(items, focusState, store, primaryAction, secondaryAction, slot, (o_2) first, ((Integer) second));
        }
    }
}
