/*
 * Turns a one-argument invoke into one of two static calls that share the captured context. Kind 0
 * goes to ConfigUiKt.contextEffect and any other kind goes to ReaderKt.createWebView.
 */
package fun.harshit.studylauncher.ui;

import W4.c_2;

import android.content.Context;

public final class ContextMapper implements c_2 {

    public final int kind;
    public final Context context;

    public ContextMapper(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object effectScope) {

        switch (kind) {
            case 0:
                return ConfigUiKt
                        .contextEffect(
                                context,
                                (W.J_2) effectScope
                        );

            // Every kind except 0 lands here, so the argument must then be a Context, or the cast
            // throws ClassCastException inside invoke.
            default:
                return ReaderKt
                        .createWebView(
                                context,
                                (Context) effectScope
                        );
        }
    }
}
