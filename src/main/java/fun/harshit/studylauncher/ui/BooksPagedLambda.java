/*
 * Holds the twenty arguments of one reader bar render. Each time it is invoked with a composer and
 * an Integer, it replays them into the paged reader bar function in constructor order, followed by
 * the composer and the unboxed Integer. Nothing runs until invoke, and the fields are final, so
 * every call passes the same captured values. The last three ints, rows, columns and flags, stay
 * separate from the changed value that arrives as the second invoke argument.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class BooksPagedLambda implements W4.e_2 {
    public final float weight;
    public final List items;
    public final String tag;
    public final String note;
    public final String hint;
    public final W4.f_2 shape;
    public final W4.a_2 onPrimary;
    public final W4.a_2 onSecondary;
    public final String title;
    public final String subtitle;
    public final Float extra;
    public final W4.c_2 onTrailing;
    public final W4.c_2 onLeading;
    public final boolean enabled;
    public final String label;
    public final int rows;
    public final boolean visible;
    public final i0.q_2 style;
    public final int columns;
    public final int flags;

    /**
     * The parameter order differs from the field declaration order, and invoke follows this
     * parameter order. Reordering parameters here therefore means reordering the call in invoke
     * too.
     */
    public BooksPagedLambda(boolean enabled, boolean visible, W4.a_2 onPrimary, W4.a_2 onSecondary, String title, String subtitle, String hint, String label, float weight, List items, Float extra, W4.c_2 onTrailing, W4.c_2 onLeading, String tag, String note, i0.q_2 style, W4.f_2 shape, int rows, int columns, int flags) {
        this.enabled = enabled;
        this.visible = visible;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
        this.label = label;
        this.weight = weight;
        this.items = items;
        this.extra = extra;
        this.onTrailing = onTrailing;
        this.onLeading = onLeading;
        this.tag = tag;
        this.note = note;
        this.style = style;
        this.shape = shape;
        this.rows = rows;
        this.columns = columns;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        W.o_2 composer = (W.o_2) composerArg;
        int changedValue = (Integer) changedArg;
        int columns = this.columns;
        int flags = this.flags;
        return BooksPagedKt.pagedReaderBar(this.enabled, this.visible, this.onPrimary, this.onSecondary, this.title, this.subtitle, this.hint, this.label, this.weight, this.items, this.extra, this.onTrailing, this.onLeading, this.tag, this.note, this.style, this.shape, this.rows, columns, flags, composer, changedValue);
    }
}
