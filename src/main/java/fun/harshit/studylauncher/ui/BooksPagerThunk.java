/*
 * Bundles a reader selection, two state holders and an array of WebView instances with an integer
 * kind. On invoke() it passes all four unchanged to one of four static handlers on
 * BooksReaderKt$PagedBody$18$1. The kind is fixed at construction, so an instance always runs the
 * same handler.
 */
package fun.harshit.studylauncher.ui;

import android.webkit.WebView;

public final class BooksPagerThunk implements W4.a_2 {
    public final int kind;
    public final Sel selection;
    public final W.i0_2 state;
    public final W.i0_2 secondState;
    public final WebView[] webViews;

    public BooksPagerThunk(Sel sel, W.i0_2 mutableState, W.i0_2 secondState, WebView[] webViewArr, int kind) {
        this.kind = kind;
        this.selection = sel;
        this.state = mutableState;
        this.secondState = secondState;
        this.webViews = webViewArr;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BooksReaderKt$PagedBody$18$1.rememberSelection(this.selection, this.state, this.secondState, this.webViews);
            case 1:
                return BooksReaderKt$PagedBody$18$1.defineSelection(this.selection, this.state, this.secondState, this.webViews);
            case 2:
                return BooksReaderKt$PagedBody$18$1.googleSearch(this.selection, this.state, this.secondState, this.webViews);
            // Any kind other than 0, 1 or 2, including negative values, falls through to
            // translateSelection.
            default:
                return BooksReaderKt$PagedBody$18$1.translateSelection(this.selection, this.state, this.secondState, this.webViews);
        }
    }
}
