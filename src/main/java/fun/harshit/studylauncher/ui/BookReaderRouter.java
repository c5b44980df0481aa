/*
 * One-argument callback that passes a stored LocalBook and its N0.A_2 argument to the book-reader
 * semantics function of BooksPagedKt when kind is 0, or of BooksReaderKt for any other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.LocalBook;

import kotlin.jvm.functions.Function1;

public final class BookReaderRouter implements Function1 {
    public final int kind;
    public final LocalBook book;

    public BookReaderRouter(LocalBook localBook, int i) {
        this.kind = i;
        this.book = localBook;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: return BooksPagedKt.bookReaderSemantics(book, (N0.A_2) p0);
            default: return BooksReaderKt.bookReaderSemantics(book, (N0.A_2) p0);
        }
    }
}
