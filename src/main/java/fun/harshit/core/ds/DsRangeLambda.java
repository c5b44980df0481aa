/*
 * Restarts one of two range composables in DsKitKt: the grid for branch 0 and the row for any
 * other value. It replays the item count, column count, label and click callbacks, stroke width,
 * modifier, enabled flag and W4.h_2 content captured at construction, with the composer and flags
 * from invoke.
 */
package fun.harshit.core.ds;

import W4.c_2;

import i0.q_2;

public final class DsRangeLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final int itemCount;
    public final int columns;
    public final c_2 label;
    public final float strokeWidth;
    public final c_2 onClick;
    public final q_2 modifier;
    public final boolean enabled;
    public final W4.h_2 content;
    public final int changed;
    public final int defaults;

    public DsRangeLambda(int itemCount, int columns, c_2 label, float strokeWidth, c_2 onClick, q_2 modifier, boolean enabled, W4.h_2 content, int changed, int defaults, int branch) {
        this.branch = branch;
        this.itemCount = itemCount;
        this.columns = columns;
        this.label = label;
        this.strokeWidth = strokeWidth;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        switch (branch) {
            case 0:
                // Flags are unboxed with intValue, so a null second argument throws
                // NullPointerException before either helper runs.
                return restartGrid((W.o_2) p12, ((Integer) p22).intValue());
            default:
                return restartRow((W.o_2) p12, ((Integer) p22).intValue());
        }
    }

    /**
     * Both restarts receive the same ten captured values in the same order, so changing branch
     * changes only which helper runs.
     */
    private Object restartGrid(W.o_2 composer, int flags) {
        return DsKitKt.recomposeRangeGrid(itemCount, columns, label, strokeWidth, onClick, modifier, enabled, content, changed, defaults, composer, flags);
    }

    private Object restartRow(W.o_2 composer, int flags) {
        return DsKitKt.recomposeRangeRow(itemCount, columns, label, strokeWidth, onClick, modifier, enabled, content, changed, defaults, composer, flags);
    }
}
