/*
 * Packages the arguments for one of five content-building calls across the design-system, books
 * and home screens, and replays them through its two-argument invoke. The parameter types of each
 * constructor pick the variant, 0 to 4, and decide what the shared Object slots hold. invoke
 * switches on that variant, casts each slot back to the type its target expects, and appends the
 * caller's o_2 and unboxed int. Because slots are reused, the same field name means different
 * things in different variants.
 */
package fun.harshit.core.ds;

import J4.f_2;

import W.o_2;

import W4.a_2;
import W4.c_2;
import W4.e_2;

import fun.harshit.studylauncher.ui.BooksPagedKt;
import fun.harshit.studylauncher.ui.home2.H2Actions;
import fun.harshit.studylauncher.ui.home2.H2Data;
import fun.harshit.studylauncher.ui.home2.Home2LibraryKt;
import fun.harshit.studylauncher.ui.home2.Home2ScreenKt;
import fun.harshit.studylauncher.ui.home2.LibModel;

import i0.q_2;

import java.util.List;

import v0.g_2;

public final class DsContentBuilder implements e_2 {
    public final int variant;
    public final Object first;
    public final Object second;
    /**
     * Usually a q_2, but the tile-grid constructor (variant 4) stores an H2Actions here, and the
     * default branch of invoke casts it back as such.
     */
    public final Object style;
    /**
     * Declared as J4.f_2, so each c_2, a_2 or e_2 passed in is held through that type and cast
     * back to its own type in invoke.
     */
    public final f_2 third;
    /**
     * Holds a c_2 in variant 4, an a_2 in variants 1 and 3, a List in variant 2 and a g_2 in
     * variant 0.
     */
    public final Object items;
    public final boolean flag;
    public final int startValue;
    public final int endValue;

    public DsContentBuilder(LibModel first, c_2 second, c_2 third, a_2 items, q_2 style, boolean flag, int startValue, int endValue) {
        this.variant = 3;
        this.first = first;
        this.second = second;
        this.third = third;
        this.items = items;
        this.style = style;
        this.flag = flag;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsContentBuilder(String first, a_2 second, boolean flag, a_2 third, List items, q_2 style, int startValue, int endValue) {
        this.variant = 2;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.items = items;
        this.style = style;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsContentBuilder(String first, q_2 style, String second, boolean flag, e_2 third, g_2 items, int startValue, int endValue) {
        this.variant = 0;
        this.first = first;
        this.style = style;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.items = items;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public DsContentBuilder(String first, String second, a_2 items, q_2 style, e_2 third, boolean flag, int startValue, int endValue) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.items = items;
        this.style = style;
        this.third = third;
        this.flag = flag;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    /**
     * The only constructor where startValue is not among the last two parameters. It is the second
     * parameter and becomes the second argument of tileGrid, while endValue still sits just before
     * the o_2.
     */
    public DsContentBuilder(List first, int startValue, boolean flag, H2Data second, H2Actions style, a_2 third, c_2 items, int endValue) {
        this.variant = 4;
        this.first = first;
        this.startValue = startValue;
        this.flag = flag;
        this.second = second;
        this.style = style;
        this.third = third;
        this.items = items;
        this.endValue = endValue;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (variant) {
            case 0: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsExtraCKt.invokeCardHeader((String) this.first, (q_2) this.style, (String) this.second, this.flag, (e_2) this.third, (g_2) this.items, this.startValue, this.endValue, composer, changed);
            }
            case 1: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return DsGroupedKt.pickerRowContent((String) this.first, (String) this.second, (a_2) this.items, (q_2) this.style, (e_2) this.third, this.flag, this.startValue, this.endValue, composer, changed);
            }
            case 2: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return BooksPagedKt.booksPageSection((String) this.first, (a_2) this.second, this.flag, (a_2) this.third, (List) this.items, (q_2) this.style, this.startValue, this.endValue, composer, changed);
            }
            case 3: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return Home2LibraryKt.renderLibraryView((LibModel) this.first, (c_2) this.second, (c_2) this.third, (a_2) this.items, (q_2) this.style, this.flag, this.startValue, this.endValue, composer, changed);
            }
            // Reached by variant 4 and by any value outside 0 to 3, though the constructors only
            // ever set 0 through 4.
            default: {
                o_2 composer = (o_2) composerObj;
                int changed = (int) (Integer) changedObj;
                return Home2ScreenKt.tileGrid((List) this.first, this.startValue, this.flag, (H2Data) this.second, (H2Actions) this.style, (a_2) this.third, (c_2) this.items, this.endValue, composer, changed);
            }
        }
    }
}
