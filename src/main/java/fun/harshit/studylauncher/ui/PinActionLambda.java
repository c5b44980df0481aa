/*
 * Routes a call with no arguments to one of three pinned-row operations on the captured store and
 * pin; kind is fixed at construction, so one instance always performs the same operation.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

/**
 * No-arg action on a pinned entry of the drawer.
 * kind 0 = moveLeft, 1 = moveRight, otherwise togglePin.
 */
public final class PinActionLambda implements W4.a_2 {
    /**
     * Negative values also fall through to togglePin.
     */
    public final int kind;
    public final Store store;
    public final Pin pin;

    public PinActionLambda(Store store, Pin pin, int kind) {
        this.kind = kind;
        this.store = store;
        this.pin = pin;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return DrawerKt$PinnedRow$5.moveLeft(store, pin);
            case 1: return DrawerKt$PinnedRow$5.moveRight(store, pin);
            default: return DrawerKt$PinnedRow$5.togglePin(store, pin);
        }
    }
}
