/*
 * Binds a DsContextMenuState to a no-argument action and returns that call's result. Variant 0
 * calls openDsContextMenu on it, and every other variant calls closeDsContextMenu.
 */
package fun.harshit.core.ds;

import W4.a_2;

public final class DsMenuStateAction implements a_2 {
    public final int variant;
    public final DsContextMenuState state;

    public DsMenuStateAction(DsContextMenuState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                return DsExtraDKt.openDsContextMenu(state);
            }
            default: {
                return DsExtraDKt.closeDsContextMenu(state);
            }
        }
    }
}
