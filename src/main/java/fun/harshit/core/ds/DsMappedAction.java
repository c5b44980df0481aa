/*
 * Applies a captured scale and target object to a one-argument call. Variant 0 treats the argument
 * as r0.c_2 and calls edgeFadeDraw with the target cast to Q0_2. Any other variant treats the
 * argument as Q and calls applyFlipGraphics with the target cast to o1.
 */
package fun.harshit.core.ds;

import W.o1;

import W4.c_2;

import p0.Q;

import u.Q0_2;

public final class DsMappedAction implements c_2 {
    public final int variant;
    public final float scale;
    public final Object target;

    public DsMappedAction(float scale, int variant, Object target) {
        this.variant = variant;
        this.scale = scale;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (variant) {
            case 0: {
                r0.c_2 measure = (r0.c_2) arg;
                return DsComponentsKt.edgeFadeDraw(scale, (Q0_2) target, measure);
            }
            default: {
                Q drawScope = (Q) arg;
                return DsMotionKitKt.applyFlipGraphics(scale, (o1) target, drawScope);
            }
        }
    }
}
