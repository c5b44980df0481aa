/*
 * Captures fifteen values for one body render. On invoke it adds the composer and Integer changed
 * value and forwards all seventeen to home2Body in constructor order. It has no kind field and
 * always calls this one target.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;
import W4.e_2;

import java.util.List;

public final class ScreenInvoker implements e_2 {
    public final H2Data data;
    public final H2Actions actions;
    public final List items;
    public final int index;
    public final boolean flag;
    public final c_2 onSelect;
    public final W4.a_2 header;
    public final c_2 onTap;
    public final e_2 rowBuilder;
    public final e_2 cellBuilder;
    public final boolean compact;
    public final W4.a_2 footer;
    public final int columns;
    public final int width;
    public final int height;

    /**
     * Several parameters share a type: onSelect and onTap are both c_2, rowBuilder and cellBuilder
     * are both e_2, header and footer are both W4.a_2, flag and compact are both boolean, and
     * index, columns, width and height are all int. Swapping any such pair compiles but changes
     * what home2Body receives.
     */
    public ScreenInvoker(H2Data data, H2Actions actions, List items, int index, boolean flag, c_2 onSelect, W4.a_2 header, c_2 onTap, e_2 rowBuilder, e_2 cellBuilder, boolean compact, W4.a_2 footer, int columns, int width, int height) {
        this.data = data;
        this.actions = actions;
        this.items = items;
        this.index = index;
        this.flag = flag;
        this.onSelect = onSelect;
        this.header = header;
        this.onTap = onTap;
        this.rowBuilder = rowBuilder;
        this.cellBuilder = cellBuilder;
        this.compact = compact;
        this.footer = footer;
        this.columns = columns;
        this.width = width;
        this.height = height;
    }

    @Override public final Object invoke(Object firstArg, Object secondArg) {
        W.o_2 composer = (W.o_2) firstArg;
        int changed = (Integer) secondArg;
        int width = this.width;
        int height = this.height;
        return Home2ScreenKt.home2Body(this.data, this.actions, this.items, this.index, this.flag, this.onSelect, this.header, this.onTap, this.rowBuilder, this.cellBuilder, this.compact, this.footer, this.columns, width, height, composer, changed);
    }
}
