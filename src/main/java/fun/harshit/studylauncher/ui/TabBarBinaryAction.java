/*
 * Binds an index, a W4.c_2 callback, a Store, an i0.q_2 and two ints, then on invoke() passes
 * them, followed by its own two arguments, to renderSubTabRow for kind 0 or renderTabBarCompact
 * for any other kind. Both paths send the same eight values in the same order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

public final class TabBarBinaryAction implements W4.e_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final int index;
    public final W4.c_2 callback;
    public final Store store;
    /**
     * The constructor's region, maxVisible and horizontalPadding are stored as state, first and
     * second, and the renderers receive them in that order after store.
     */
    public final i0.q_2 state;
    public final int first;
    public final int second;

    public TabBarBinaryAction(int index, W4.c_2 callback, Store store, i0.q_2 region, int maxVisible, int horizontalPadding, int kind) {
        this.kind = kind;
        this.index = index;
        this.callback = callback;
        this.store = store;
        this.state = region;
        this.first = maxVisible;
        this.second = horizontalPadding;
    }

    @Override
    public final Object invoke(Object composer, Object intValue) {
        switch (this.kind) {
            case 0: {
                W.o_2 composer2 = (W.o_2) composer;
                // The second argument is unboxed from Integer, so null throws NullPointerException
                // in either branch.
                int intValue2 = ((Integer) intValue).intValue();
                int i = this.index;
                W4.c_2 oneArgFunction = this.callback;
                Store store = this.store;
                i0.q_2 modifier = this.state;
                return TabBarKt.renderSubTabRow(i, oneArgFunction, store, modifier, this.first, this.second, composer2, intValue2);
            }
            default: {
                W.o_2 composer3 = (W.o_2) composer;
                int intValue3 = ((Integer) intValue).intValue();
                int i2 = this.index;
                W4.c_2 oneArgFunction2 = this.callback;
                Store store2 = this.store;
                i0.q_2 modifier2 = this.state;
                return TabBarKt.renderTabBarCompact(i2, oneArgFunction2, store2, modifier2, this.first, this.second, composer3, intValue3);
            }
        }
    }
}
