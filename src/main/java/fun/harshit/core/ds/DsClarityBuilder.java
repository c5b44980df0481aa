/*
 * Holds the arguments for one of two row calls and replays them when its two-argument invoke runs.
 * Each constructor fixes the variant. The one taking two e_2 slots sets 1 and later calls listRow.
 * The one taking a B_2 and a String sets 0 and calls chip. The caller of invoke supplies an o_2
 * and a boxed int, which are appended as the last two arguments.
 */
package fun.harshit.core.ds;

import W.o_2;

import W4.a_2;
import W4.e_2;

import i0.q_2;

import p0.B_2;

public final class DsClarityBuilder implements e_2 {
    public final int variant;
    public final String label;
    public final q_2 style;
    public final String subtitle;
    public final a_2 callback;
    public final boolean enabled;
    public final boolean selected;
    public final int index;
    /**
     * leading and trailing are typed Object because the chip constructor stores a String and a B_2
     * in them, while the list-row constructor stores two e_2 values. invoke casts them back by
     * variant, so the constructor used and the variant it sets must stay in step.
     */
    public final Object leading;
    public final Object trailing;

    public DsClarityBuilder(String label, q_2 style, String subtitle, e_2 leading, e_2 trailing, a_2 callback, boolean enabled, boolean selected, int index) {
        this.variant = 1;
        this.label = label;
        this.style = style;
        this.subtitle = subtitle;
        this.leading = leading;
        this.trailing = trailing;
        this.callback = callback;
        this.enabled = enabled;
        this.selected = selected;
        this.index = index;
    }

    public DsClarityBuilder(String label, boolean enabled, a_2 callback, q_2 style, String subtitle, B_2 trailing, boolean selected, String leading, int index) {
        this.variant = 0;
        this.label = label;
        this.enabled = enabled;
        this.callback = callback;
        this.style = style;
        this.subtitle = subtitle;
        this.trailing = trailing;
        this.selected = selected;
        this.leading = leading;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) composerObj;
                // A null or non-Integer second argument fails here with an exception before chip
                // is called.
                int changed = (int) (Integer) changedObj;
                return DsClarityComponentsKt.chip(this.label, this.enabled, this.callback, this.style, this.subtitle, (B_2) this.trailing, this.selected, (String) this.leading, this.index, composer, changed);
            }
            default: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsClarityComponentsKt.listRow(this.label, this.style, this.subtitle, (e_2) this.leading, (e_2) this.trailing, this.callback, this.enabled, this.selected, this.index, composer, changed);
            }
        }
    }
}
