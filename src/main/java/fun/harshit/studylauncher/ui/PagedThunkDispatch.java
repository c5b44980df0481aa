/*
 * Holds a LocalBook, a W.i0_2 state, a ReaderDoc and a Context, and on each zero-argument invoke
 * passes all four in that order to onPageAction for kind 0 or onReaderAction for any other kind.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.ReaderDoc;

public final class PagedThunkDispatch implements W4.a_2 {
    public final int kind;
    public final LocalBook book;
    public final W.i0_2 state;
    public final ReaderDoc doc;
    public final Context context;

    /**
     * Kind is taken as given. Any value other than 0 selects onReaderAction.
     */
    public PagedThunkDispatch(LocalBook book, W.i0_2 state, ReaderDoc doc, Context context, int kind) {
        this.kind = kind;
        this.book = book;
        this.state = state;
        this.doc = doc;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BooksReaderKt$PagedBody$18$2.onPageAction(book, state, doc, context);
            // Gets exactly the same four values as kind 0. Only the target differs.
            default:
                return BooksReaderKt$PagedBody$23.onReaderAction(book, state, doc, context);
        }
    }
}
