/*
 * Adapts a WebView ValueCallback to two handlers for a script's string result. Variant 0 stores
 * the result through a captured state, and any other variant hands it to a captured callback for
 * the paged viewport.
 */
package fun.harshit.studylauncher.ui;

import android.webkit.ValueCallback;

public final class PagedBodyValueCallback implements ValueCallback {
    public final int variant;
    public final Object target;

    public PagedBodyValueCallback(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        // Each branch returns straight after its call because onReceiveValue has no result. A
        // value that is not a String throws ClassCastException.
        switch (this.variant) {
            case 0:
                BooksReaderKt$PagedBody$18$1$1$1.storeScriptResult((W.i0_2) this.target, (String) value);
                return;
            default:
                BooksReaderKt.PagedViewport$lambda$164$lambda$163((W4.c_2) this.target, (String) value);
                return;
        }
    }
}
