/*
 * Holds the captured state for one of two calls behind a single invoke(Object):
 * BooksPagedKt$ImageReaderBody$14.addBookmarkItems or PlotVizAKt.drawBox. The constructor used
 * fixes kind. The generic Object fields first to sixth hold different types per kind, and invoke
 * casts them back. Every field is final and set only by these constructors, so each kind's casts
 * see the types its own constructor stored.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class SwitchBoxCallback implements W4.c_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final List list;

    @Override
    public final Object invoke(Object arg) {
        // Only the two constructors set kind, to 0 or 1, so default is reached only through the
        // box constructor. Kind 0 casts the argument to A.y_2 and the other path casts it to
        // r0.f_2.
        switch (this.kind) {
            case 0:
                return BooksPagedKt$ImageReaderBody$14.addBookmarkItems(this.list, this.index, (D.K_2[]) this.first, (h5.A_2) this.second, (int[]) this.third, (LocalBook) this.fourth, (W.i0_2) this.fifth, (f0_2) this.sixth, (A.y_2) arg);
            default:
                return PlotVizAKt.drawBox((VizABox) this.first, this.index, (VizATl) this.second, (P0.S_2) this.third, (PPanel) this.fourth, (W4.c_2) this.fifth, (Double) this.sixth, this.list, (r0.f_2) arg);
        }
    }

    /**
     * Gives kind 1: first holds the VizABox, second the VizATl, third the style, fourth the
     * PPanel, fifth the callback and sixth the Double.
     */
    public SwitchBoxCallback(VizABox box, int index, VizATl timeline, P0.S_2 style, PPanel panel, W4.c_2 callback, Double value, List list) {
        this.kind = 1;
        this.first = box;
        this.index = index;
        this.second = timeline;
        this.third = style;
        this.fourth = panel;
        this.fifth = callback;
        this.sixth = value;
        this.list = list;
    }

    /**
     * Gives kind 0: first holds the D.K_2 array, second the scope, third the offsets, fourth the
     * LocalBook, fifth the W.i0_2 and sixth the f0_2.
     */
    public SwitchBoxCallback(List list, int index, D.K_2[] items, h5.A_2 scope, int[] offsets, LocalBook book, W.i0_2 state, f0_2 counter) {
        this.kind = 0;
        this.list = list;
        this.index = index;
        this.first = items;
        this.second = scope;
        this.third = offsets;
        this.fourth = book;
        this.fifth = state;
        this.sixth = counter;
    }
}
