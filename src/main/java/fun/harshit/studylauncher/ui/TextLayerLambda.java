/*
 * Captures a string, a q_2 and two ints, and when invoked with an o_2 and an Integer sends them to
 * one of four helpers in different UI files. Each branch passes the q_2 first, then the string,
 * the changed and defaults ints, and finally the two call arguments, so the parameter order
 * differs from the constructor's.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.e_2;
import i0.q_2;

public final class TextLayerLambda implements e_2 {
    // Picks the call made by invoke().
    public final int selector;
    public final String label;
    public final q_2 style;
    public final int changed;
    public final int defaults;

    /**
     * Constructor order is string, q_2, changed, defaults, selector, whereas the helpers receive
     * the q_2 before the string.
     */
    public TextLayerLambda(String str, q_2 modifier, int i, int i2, int i3) {
        this.selector = i3;
        this.label = str;
        this.style = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Selectors 0, 1 and 2 go to updateSettingsSubhead, invokeRemoteImage and noteContent; any
        // other value, such as 3 or -1, calls renderHtmlView. Every branch unboxes the second
        // argument, so a null there throws NullPointerException.
        switch (this.selector) {
            case 0:
                o_2 composer = (o_2) obj;
                int intValue = ((Integer) obj2).intValue();
                int i = this.defaults;
                String str = this.label;
                return DsExtraAKt.updateSettingsSubhead(this.style, str, this.changed, i, composer, intValue);
            case 1:
                o_2 composer2 = (o_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                int i2 = this.defaults;
                String str2 = this.label;
                return ForYouKt.invokeRemoteImage(this.style, str2, this.changed, i2, composer2, intValue2);
            case 2:
                o_2 composer3 = (o_2) obj;
                int intValue3 = ((Integer) obj2).intValue();
                int i3 = this.defaults;
                String str3 = this.label;
                return IntelUiKt.noteContent(this.style, str3, this.changed, i3, composer3, intValue3);
            default:
                o_2 composer4 = (o_2) obj;
                int intValue4 = ((Integer) obj2).intValue();
                int i4 = this.defaults;
                String str4 = this.label;
                return ReaderKt.renderHtmlView(this.style, str4, this.changed, i4, composer4, intValue4);
        }
    }
}
