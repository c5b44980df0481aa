/*
 * Defers a call to one of two openInBrowser helpers, passing the stored Context and WebCtl. kind 0
 * picks the DsWebSheet helper and any other value the WebReaderDialog helper. The helper's result
 * is returned.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

public final class WebReaderSupplier implements W4.a_2 {
    // Selects which target invoke() calls.
    public final int kind;
    public final Context context;
    public final WebCtl control;

    public WebReaderSupplier(Context context, WebCtl ctl, int kind) {
        this.kind = kind;
        this.context = context;
        this.control = ctl;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BooksWebKt$DsWebSheet$1.openInBrowser(context, control);
            default:
                return BooksWebKt$WebReaderDialog$3.openInBrowser(context, control);
        }
    }
}
