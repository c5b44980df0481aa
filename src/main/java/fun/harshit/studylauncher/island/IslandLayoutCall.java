/*
 * Holds every argument of IslandPillKt.recomposeIslandPill so that it can be called again later
 * from a two-argument callback. Invoke supplies the composer and the changed flags it receives and
 * replays the stored fields in the same order.
 */
package fun.harshit.studylauncher.island;

import W.o1;
import W.o_2;

import fun.harshit.core.suite.IslandActivity;

public final class IslandLayoutCall implements W4.e_2 {
    public final IslandActivity activity;
    public final IslandTick tick;
    public final IslandUi ui;
    public final IslandSizesDp sizes;
    public final o1 leftState;
    public final o1 rightState;
    public final boolean expanded;
    public final IslandCallbacks callbacks;
    /**
     * Named duration but filled from the constructor's sizePx argument, and passed in the position
     * recomposeIslandPill expects for it.
     */
    public final long duration;
    public final boolean visible;
    public final boolean enabled;
    public final W4.c_2 onChange;
    /**
     * width and height are passed through unchanged as the last two stored arguments, just before
     * the composer.
     */
    public final int width;
    public final int height;

    public IslandLayoutCall(
            final IslandActivity activity,
            final IslandTick tick,
            final IslandUi ui,
            final IslandSizesDp sizes,
            final o1 leftState,
            final o1 rightState,
            final boolean expanded,
            final IslandCallbacks callbacks,
            final long sizePx,
            final boolean visible,
            final boolean enabled,
            final W4.c_2 onChange,
            final int width,
            final int height) {
        this.activity = activity;
        this.tick = tick;
        this.ui = ui;
        this.sizes = sizes;
        this.leftState = leftState;
        this.rightState = rightState;
        this.expanded = expanded;
        this.callbacks = callbacks;
        this.duration = sizePx;
        this.visible = visible;
        this.enabled = enabled;
        this.onChange = onChange;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // changed must be a non-null Integer: a null value throws on unboxing, and any other type
        // fails the cast.
        int changed1 = (Integer) changed;
        return IslandPillKt.recomposeIslandPill(activity, tick, ui, sizes, leftState, rightState, expanded, callbacks, duration, visible, enabled, onChange, width, height, (o_2) composer, changed1);
    }
}
