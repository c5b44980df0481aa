/*
 * Restarts one of two number-display composables in DsMotionKitKt with the values captured at
 * construction: progress, modifier, style, color, side mask, continuous flag and easing callback.
 * It adds the composer and flags from invoke. Branch 0 restarts the number and every other value
 * the counter, both with identical argument order.
 */
package fun.harshit.core.ds;

import W4.c_2;

import i0.q_2;

public final class DsMotionLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    /**
     * Stored as a double, not the float used by DsLayoutLambda, and passed to both helpers
     * unchanged.
     */
    public final double progress;
    public final q_2 modifier;
    public final P0.W_2 style;
    public final long color;
    public final int sideMask;
    public final boolean forcedContinuous;
    public final c_2 blendEase;
    public final int changed;
    public final int defaults;

    public DsMotionLambda(double progress, q_2 modifier, P0.W_2 style, long color, int sideMask, boolean forcedContinuous, c_2 blendEase, int changed, int defaults, int branch) {
        this.branch = branch;
        this.progress = progress;
        this.modifier = modifier;
        this.style = style;
        this.color = color;
        this.sideMask = sideMask;
        this.forcedContinuous = forcedContinuous;
        this.blendEase = blendEase;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        // The composer is cast before the switch, while flags are unboxed inside each case.
        W.o_2 composer = (W.o_2) p12;
        switch (branch) {
            case 0:
                return restartNumber(composer, ((Integer) p22).intValue());
            default:
                return restartCounter(composer, ((Integer) p22).intValue());
        }
    }

    private Object restartNumber(W.o_2 composer, int flags) {
        return DsMotionKitKt.recomposeNumber(progress, modifier, style, color, sideMask, forcedContinuous, blendEase, changed, defaults, composer, flags);
    }

    private Object restartCounter(W.o_2 composer, int flags) {
        return DsMotionKitKt.recomposeCounter(progress, modifier, style, color, sideMask, forcedContinuous, blendEase, changed, defaults, composer, flags);
    }
}
