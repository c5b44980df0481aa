/*
 * Captures the arguments of a search-field call and replays them on invoke. Variant 0 goes to
 * searchField2 and any other variant to searchField. Both receive the same eight captured values
 * in the same order, plus the caller's o_2 and unboxed int.
 */
package fun.harshit.core.ds;

import W.o_2;

import W4.c_2;
import W4.e_2;

import i0.q_2;

public final class DsLabeledBuilder implements e_2 {
    public final int variant;
    public final String label;
    public final c_2 callback;
    public final q_2 style;
    public final String subtitle;
    /**
     * A c_2 like callback; neither is invoked here, both are only passed along.
     */
    public final c_2 trailing;
    public final boolean enabled;
    public final int startValue;
    public final int endValue;

    /**
     * The variant comes last and is not checked, so 1, 2 or -1 all select searchField.
     */
    public DsLabeledBuilder(String label, c_2 callback, q_2 style, String subtitle, c_2 trailing, boolean enabled, int startValue, int endValue, int variant) {
        this.variant = variant;
        this.label = label;
        this.callback = callback;
        this.style = style;
        this.subtitle = subtitle;
        this.trailing = trailing;
        this.enabled = enabled;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsComponentsKt.searchField2(label, callback, style, subtitle, trailing, enabled, startValue, endValue, composer, changed);
            }
            default: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsComponentsKt.searchField(label, callback, style, subtitle, trailing, enabled, startValue, endValue, composer, changed);
            }
        }
    }
}
