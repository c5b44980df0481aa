/*
 * Holds a Q0_2 anchor and a float size. On invoke it casts its one argument to r0.c_2 and calls
 * buildHomeBody with size first, then anchor, then that argument.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

import u.Q0_2;

public final class ScaledInvoker implements c_2 {
    public final Q0_2 anchor;
    public final float size;

    public ScaledInvoker(Q0_2 anchor, float size) {
        this.anchor = anchor;
        this.size = size;
    }

    @Override public final Object invoke(Object value) {
        r0.c_2 measure = (r0.c_2) value;
        Q0_2 anchor = this.anchor;
        return Home2ScreenKt.buildHomeBody(this.size, anchor, measure);
    }
}
