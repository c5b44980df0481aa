/*
 * Runnable that binds a controller to one of nine static IslandController routines, selected by
 * kind, so the work can be posted for later execution. Unlike the callback wrappers in this
 * package, run returns nothing.
 */
package fun.harshit.studylauncher.island;

public final class IslandControllerTask implements Runnable {
    public final int kind;
    public final IslandController controller;

    public IslandControllerTask(
            final IslandController controller,
            final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Each case returns right after its call so that exactly one routine runs. Dropping a
        // return would fall through into the next case, for example running show and then hide.
        switch (this.kind) {
            case 0: {
                IslandController.runShow(this.controller);
                return;
            }
            case 1: {
                IslandController.runHide(this.controller);
                return;
            }
            case 2: {
                IslandController.runExpand(this.controller);
                return;
            }
            case 3: {
                IslandController.runCollapse(this.controller);
                return;
            }
            case 4: {
                IslandController.runRefresh(this.controller);
                return;
            }
            case 5: {
                IslandController.runTimeout(this.controller);
                return;
            }
            case 6: {
                IslandController.runRetry(this.controller);
                return;
            }
            case 7: {
                IslandController.runFlush(this.controller);
                return;
            }
            // Kind 8 and any unlisted code run the release routine.
            default: {
                IslandController.runRelease(this.controller);
            }
        }
    }
}
