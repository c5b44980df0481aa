/*
 * Wraps a tab swipe state as a two-argument callback that receives two Floats. Depending on kind,
 * it calls either complete or revert on one shared holder.
 */
package fun.harshit.studylauncher.ui;

import functions.TwoArgFunction;

public final class TabSwipeDragHandler implements TwoArgFunction {

    public final int kind;
    public final DsTabSwipeState state;

    public TabSwipeDragHandler(DsTabSwipeState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        final int kind = this.kind;
        // Both Floats are unboxed before the switch, so a null or non-Float argument fails for
        // either kind before either handler is reached.
        final float progress = ((Float)p0).floatValue();
        final float width = ((Float)p1).floatValue();
        switch (kind) {
            case 0:
                return DsGesturesKt$dsTabSwipe$1$1$1$1$finish$1.complete(
                        state,
                        progress,
                        width
                );
            default:
                return DsGesturesKt$dsTabSwipe$1$1$1$1$finish$1.revert(
                        state,
                        progress,
                        width
                );
        }
    }
}
