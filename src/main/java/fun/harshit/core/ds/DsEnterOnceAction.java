/*
 * Pairs a t.d_2 target with a float delay and forwards both, with the invoke argument, to one of
 * two effects.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsEnterOnceAction implements c_2 {
    // Selects which effect the call is forwarded to.
    public final int kind;
    public final float delay;
    public final t.d_2 target;

    public DsEnterOnceAction(float delay, t.d_2 target) {
        this.kind = 1;
        this.delay = delay;
        this.target = target;
    }

    public DsEnterOnceAction(t.d_2 target, float delay) {
        this.kind = 0;
        this.target = target;
        this.delay = delay;
    }

    @Override
    public final Object invoke(Object object) {
        // For example (target, 0.5f) yields kind 0 and casts the argument to p0.Q; (0.5f, target)
        // yields kind 1 and casts it to r0.f_2 for drawTint.
        switch (this.kind) {
            case 0: {
                return DsExtraBKt$dsEnterOnce$1.applyEnterOnceFrame(this.target, this.delay, (p0.Q) object);
            }
        }
        return DsMorphKt$DsMorphScreen$4$3.drawTint(this.delay, this.target, (r0.f_2) object);
    }
}
