/*
 * Stores a list and an int, and when invoked with an o_2 and an Integer forwards all four values
 * to one of two ChartsKt helpers.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.e_2;

import java.util.List;

public final class ListIndexedLambda implements e_2 {
    public final List items;
    // Picks the call made by invoke().
    public final int selector;
    public final int startIndex;

    /**
     * The first int becomes startIndex and the second becomes the selector. Swapping them at a
     * call site still compiles, because both are plain ints.
     */
    public ListIndexedLambda(int i, int i2, List list) {
        this.selector = i2;
        this.items = list;
        this.startIndex = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.selector;
        int i2 = this.startIndex;
        o_2 composer = (o_2) obj;
        // Unboxes the second argument, so a null there throws NullPointerException before either
        // helper runs.
        int intValue = ((Integer) obj2).intValue();
        List list = this.items;
        switch (i) {
            case 0:
                return ChartsKt.radarChartWrapper(list, i2, composer, intValue);
            default:
                return ChartsKt.radarChartEntry(list, i2, composer, intValue);
        }
    }
}
