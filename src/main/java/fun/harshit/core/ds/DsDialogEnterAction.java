/*
 * Applies one of two effects to a stored t.d_2 target on the p0.Q passed to invoke: kind 0 runs
 * applyEnterScale and any other kind runs applyProgressAlpha.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsDialogEnterAction implements c_2 {
    // Selects which effect the call is forwarded to.
    public final int kind;
    public final t.d_2 target;

    public DsDialogEnterAction(t.d_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object drawScope) {
        switch (this.kind) {
            case 0: {
                return DsExtraBKt$dsDialogEnter$1.applyEnterScale(this.target, (p0.Q) drawScope);
            }
        }
        return DsMorphKt$DsMorphScreen$4$3.applyProgressAlpha(this.target, (p0.Q) drawScope);
    }
}
