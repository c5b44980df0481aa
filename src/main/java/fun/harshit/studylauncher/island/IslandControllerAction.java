/*
 * Binds a controller to one of nine static IslandController event handlers so the pairing can be
 * passed around as a no-argument callback. Invoke forwards the controller to the handler picked by
 * kind and returns its result.
 */
package fun.harshit.studylauncher.island;

public final class IslandControllerAction implements W4.a_2 {
    public final int kind;
    public final IslandController controller;

    public IslandControllerAction(
            final IslandController controller,
            final int kind) {
        // The constructor takes the controller first and kind last, so callers must keep that
        // argument order.
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return IslandController.onTap(this.controller);
            }
            case 1: {
                return IslandController.onLongPress(this.controller);
            }
            case 2: {
                return IslandController.onSwipeUp(this.controller);
            }
            case 3: {
                return IslandController.onSwipeDown(this.controller);
            }
            case 4: {
                return IslandController.onExpandRequest(this.controller);
            }
            case 5: {
                return IslandController.onCollapseRequest(this.controller);
            }
            case 6: {
                return IslandController.onDismissRequest(this.controller);
            }
            case 7: {
                return IslandController.onOpenApp(this.controller);
            }
            // Kind 8 and any code outside 0 to 7 reach onCloseApp.
            default: {
                return IslandController.onCloseApp(this.controller);
            }
        }
    }
}
