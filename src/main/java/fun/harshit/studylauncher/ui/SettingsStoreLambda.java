/*
 * Captures a Store, a c_2 and an int, and when invoked with an o_2 and an Integer forwards them to
 * hardBlockBody or focusModeBody in SettingsKt.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;
import W.o_2;
import W4.c_2;
import W4.e_2;

public final class SettingsStoreLambda implements e_2 {
    public final c_2 content;
    public final int index;
    // Picks the call made by invoke().
    public final int selector;
    public final Store store;

    /**
     * Constructor order is store, content, index, selector. The two trailing ints are easy to
     * swap, since both are plain int.
     */
    public SettingsStoreLambda(Store store, c_2 oneArgFunction, int i, int i2) {
        this.selector = i2;
        this.store = store;
        this.content = oneArgFunction;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.selector;
        Store store = this.store;
        c_2 oneArgFunction = this.content;
        int i2 = this.index;
        o_2 composer = (o_2) obj;
        int intValue = ((Integer) obj2).intValue();
        // Selector 0 calls hardBlockBody, and every other value calls focusModeBody. Both receive
        // the same four stored and call values in the same order.
        switch (i) {
            case 0:
                return SettingsKt.hardBlockBody(store, oneArgFunction, i2, composer, intValue);
            default:
                return SettingsKt.focusModeBody(store, oneArgFunction, i2, composer, intValue);
        }
    }
}
