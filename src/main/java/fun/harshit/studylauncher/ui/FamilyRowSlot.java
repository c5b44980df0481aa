/*
 * Captures a store, focus state, callback, action and flags. When invoked with a composer and an
 * Integer, it renders the family row through invokeFamilyRow for variant 0 or invokeFamilyRowCopy
 * for any other variant.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

// Composable slot that renders one of the family row bodies, chosen by variant.
public final class FamilyRowSlot implements W4.e_2 {
    public final int variant;
    public final Store store;
    public final FocusState focusState;
    public final int flags;
    public final W4.c_2 callback;
    public final W4.a_2 action;

    public FamilyRowSlot(Store store, FocusState focusState, W4.c_2 callback, W4.a_2 action, int flags, int variant) {
        this.variant = variant;
        this.store = store;
        this.focusState = focusState;
        this.callback = callback;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both branches receive identical arguments in identical order, so the variant alone
        // decides which body is drawn.
        switch (variant) {
            case 0:
                return FamilyRowKt.invokeFamilyRow(store, focusState, callback, action, flags, (W.o_2) composer, (Integer) changed);
            default:
                return FamilyRowKt.invokeFamilyRowCopy(store, focusState, callback, action, flags, (W.o_2) composer, (Integer) changed);
        }
    }
}
