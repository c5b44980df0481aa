/*
 * Combines a stored W4.a_2 with one argument given at call time. Kind 0 passes an Integer to
 * dockView, and any other kind passes a String to dismissOnText.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

public final class IndexInvoker implements c_2 {
    public final int kind;
    public final W4.a_2 callback;

    public IndexInvoker(W4.a_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override public final Object invoke(Object value) {
        switch (kind) {
            case 0: return Home2ScreenKt.dockView(this.callback, (Integer) value);
            default: return Home2SearchKt.dismissOnText(this.callback, (String) value);
        }
    }
}
