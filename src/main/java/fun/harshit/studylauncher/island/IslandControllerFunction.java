/*
 * One-argument callback tied to a controller that forwards to IslandController. Kind 0 treats the
 * argument as a side-swipe integer, and any other kind treats it as an IslandAction.
 */
package fun.harshit.studylauncher.island;

import fun.harshit.core.suite.IslandAction;

public final class IslandControllerFunction implements W4.c_2 {
    public final int kind;
    public final IslandController controller;

    public IslandControllerFunction(
            final IslandController controller,
            final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object invoke(final Object obj) {
        switch (this.kind) {
            case 0: {
                // Unboxing a null argument here throws a NullPointerException before onSwipeSide
                // is reached.
                final int intValue = (Integer) obj;
                return IslandController.onSwipeSide(this.controller, intValue);
            }
            default: {
                return IslandController.onAction(this.controller, (IslandAction) obj);
            }
        }
    }
}
