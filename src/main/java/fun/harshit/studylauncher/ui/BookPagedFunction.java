/*
 * Holds a book, two state holders, a scale and a page count so that a later single-argument call
 * can pass them, together with that argument, to BooksPagedKt.pagedBookEffect and return its
 * result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.LocalBook;

public final class BookPagedFunction implements W4.c_2 {

    public final LocalBook book;
    public final W.i0_2 state;
    public final float scale;
    public final W.i0_2 secondState;
    public final int pageCount;

    public BookPagedFunction(
            LocalBook book,
            W.i0_2 state,
            float scale,
            W.i0_2 secondState,
            int pageCount
    ) {
        this.book = book;
        this.state = state;
        this.scale = scale;
        this.secondState = secondState;
        this.pageCount = pageCount;
    }

    @Override
    public final Object invoke(Object arg0) {
        // The argument must be a W.J_2, or the cast throws ClassCastException before the effect
        // runs.
        W.J_2 scope = (W.J_2) arg0;
        return BooksPagedKt.pagedBookEffect(book, state, scale, secondState, pageCount, scope);
    }
}
