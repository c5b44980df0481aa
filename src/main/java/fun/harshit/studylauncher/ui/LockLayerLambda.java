/*
 * Captures an a_2, a c_2 and an int, and when invoked with an o_2 and an Integer passes all five
 * values to one of three helpers in LockLayerKt or WidgetsKt. Every branch gets the stored values
 * first, in the same order, followed by the two call arguments.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.a_2;
import W4.c_2;
import W4.e_2;

public final class LockLayerLambda implements e_2 {
    public final a_2 content;
    public final int layerIndex;
    // Picks the call made by invoke().
    public final int selector;
    public final c_2 overlay;

    /**
     * The first int is the layer index and the second is the selector, the reverse of how the
     * fields are listed.
     */
    public LockLayerLambda(int i, int i2, a_2 noArgFunction, c_2 oneArgFunction) {
        this.selector = i2;
        this.content = noArgFunction;
        this.overlay = oneArgFunction;
        this.layerIndex = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a_2 noArgFunction = this.content;
        c_2 oneArgFunction = this.overlay;
        int i = this.layerIndex;
        o_2 composer = (o_2) obj;
        int intValue = ((Integer) obj2).intValue();
        // Selectors 0 and 1 go to the two LockLayerKt helpers; every other value falls through to
        // updateWidgetPicker.
        switch (this.selector) {
            case 0:
                return LockLayerKt.invokeLockLayerBody(noArgFunction, oneArgFunction, i, composer, intValue);
            case 1:
                return LockLayerKt.invokeLockLayerScreen(noArgFunction, oneArgFunction, i, composer, intValue);
            default:
                return WidgetsKt.updateWidgetPicker(noArgFunction, oneArgFunction, i, composer, intValue);
        }
    }
}
