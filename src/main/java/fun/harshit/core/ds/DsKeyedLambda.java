/*
 * Restarts one of two composables from one captured value. That value is treated as a Y2_2 sheet
 * state for branch 0 and as a String label for any other branch.
 */
package fun.harshit.core.ds;

import S.Y2_2;

public final class DsKeyedLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final Object value;
    public final int changed;

    public DsKeyedLambda(Object value, int changed, int branch) {
        this.branch = branch;
        this.value = value;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        // The composer cast and the flags unboxing both happen before the switch, so a wrong
        // composer type or null flags fails the same way for both branches.
        W.o_2 composer = (W.o_2) p12;
        int flags = (Integer) p22;
        switch (branch) {
            case 0:
                return restartSheet(composer, flags);
            default:
                return restartLabel(composer, flags);
        }
    }

    private Object restartSheet(W.o_2 composer, int flags) {
        return DsClarityComponentsKt.recomposeSheet((Y2_2) value, changed, composer, flags);
    }

    private Object restartLabel(W.o_2 composer, int flags) {
        return DsExtraDKt.recomposeLabel((String) value, changed, composer, flags);
    }
}
