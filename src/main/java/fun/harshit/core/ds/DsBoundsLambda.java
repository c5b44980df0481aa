/*
 * Packs four callbacks into one one-argument invoke, with branch choosing which one runs. Each
 * callback passes the captured source, target and progress, plus the call's argument, to a helper
 * elsewhere in the design system. invoke casts the argument and the captured objects to the types
 * that helper expects, so a mismatched pair throws ClassCastException only when invoke runs.
 */
package fun.harshit.core.ds;

import E0.X_2;

import W.e0_2;

import W4.c_2;

import android.content.Context;

public final class DsBoundsLambda implements c_2 {
    // Selects which placement or layer block this instance runs.
    public final int branch;
    /**
     * Held as Object because its type depends on branch: X_2 for branch 0, t.d_2 for 1,
     * androidx.lifecycle.x_2 for 2 and e0_2 otherwise. target varies by branch in the same way.
     */
    public final Object source;
    public final Object target;
    public final float progress;

    /**
     * Fixes branch at 3, which no case names, so invoke reaches default and barLayer. That method
     * casts source and target to e0_2, which matches these parameter types.
     */
    public DsBoundsLambda(e0_2 source, e0_2 target, float progress) {
        this.branch = 3;
        this.source = source;
        this.progress = progress;
        this.target = target;
    }

    public DsBoundsLambda(float progress, int branch, Object source, Object target) {
        this.branch = branch;
        this.source = source;
        this.target = target;
        this.progress = progress;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                return placeOrb((E0.W_2) p1);
            case 1:
                return orbLayer((p0.Q) p1);
            case 2:
                return observeTilt((W.J_2) p1);
            default:
                return barLayer((p0.Q) p1);
        }
    }

    private Object placeOrb(E0.W_2 scope) {
        return DsMorphKt$DsMorphScreen$4$3.placeOrb((X_2) source, (o0.g_2) target, progress, scope);
    }

    private Object orbLayer(p0.Q layer) {
        return DsMorphKt$DsMorphScreen$4$3.applyOrbLayer((t.d_2) source, (e0_2) target, progress, layer);
    }

    private Object observeTilt(W.J_2 scope) {
        return DsMotionKitKt$dsTilt$1.observeTilt((androidx.lifecycle.x_2) source, (Context) target, progress, scope);
    }

    private Object barLayer(p0.Q layer) {
        return DsClarityBarsKt.applyBarLayer((e0_2) source, progress, (e0_2) target, layer);
    }
}
