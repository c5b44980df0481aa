/*
 * Restarts one of two composables that show a float value with a modifier, text style, packed
 * color and content callback. It replays those captured arguments with the composer and flags from
 * invoke. Branch 0 goes to DsControlsKt and every other value to DsExtraDKt, both with identical
 * argument order.
 */
package fun.harshit.core.ds;

import W4.c_2;

import i0.q_2;

public final class DsLayoutLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final float value;
    public final q_2 modifier;
    public final P0.W_2 style;
    /**
     * Kept as a primitive long and passed through untouched, never boxed or converted here.
     */
    public final long color;
    public final c_2 content;
    public final int changed;
    public final int defaults;

    public DsLayoutLambda(float value, q_2 modifier, P0.W_2 style, long color, c_2 content, int changed, int defaults, int branch) {
        this.branch = branch;
        this.value = value;
        this.modifier = modifier;
        this.style = style;
        this.color = color;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        switch (branch) {
            case 0:
                return restartText((W.o_2) p12, ((Integer) p22).intValue());
            default:
                return restartLabel((W.o_2) p12, ((Integer) p22).intValue());
        }
    }

    private Object restartText(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeValueText(value, modifier, style, color, content, changed, defaults, composer, flags);
    }

    private Object restartLabel(W.o_2 composer, int flags) {
        return DsExtraDKt.recomposeValueLabel(value, modifier, style, color, content, changed, defaults, composer, flags);
    }
}
