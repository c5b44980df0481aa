/*
 * Holds a book, a callback, a modifier and an int of flags. As a two-argument function, it turns a
 * composer and an Integer change mask into a call to one of three book body functions chosen by
 * kind. The captured values travel unchanged; only the composer and mask come from the caller, and
 * they always follow the four captured values.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.LocalBook;
import functions.NoArgFunction;
import functions.TwoArgFunction;
import modifier.Modifier;
import runtime.Composer;

/**
 * Binds a {@link LocalBook}, a callback and a {@link Modifier}; forwards the composer
 * and change flags to a book body composable.
 */
public final class BookPagedRenderer implements TwoArgFunction {

    public final int kind;
    public final LocalBook book;
    public final NoArgFunction callback;
    public final Modifier state;
    /**
     * Passed as the fourth argument to every target. It is fixed at construction and kept apart
     * from the change mask that arrives at each call.
     */
    public final int flags;

    public BookPagedRenderer(
            LocalBook book,
            NoArgFunction callback,
            Modifier state,
            int flags,
            int kind
    ) {
        this.kind = kind;
        this.book = book;
        this.callback = callback;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object a, final Object b) {
        // Kind 0 selects the paged body, kind 1 the scrolled body, and any other kind the reader.
        // A non-Composer first argument or a non-Integer second argument throws ClassCastException
        // at the cast, whatever the kind.
        switch (kind) {
            case 0:
                return BooksPagedKt.renderPagedBody(
                        book,
                        callback,
                        state,
                        flags,
                        (Composer) a,
                        (Integer) b
                );
            case 1:
                return BooksPagedKt.renderScrolledBody(
                        book,
                        callback,
                        state,
                        flags,
                        (Composer) a,
                        (Integer) b
                );
            default:
                return BooksReaderKt.renderPagedReader(
                        book,
                        callback,
                        state,
                        flags,
                        (Composer) a,
                        (Integer) b
                );
        }
    }
}
