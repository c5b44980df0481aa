/*
 * Defers one of two actions on a captured book, snack and state. Kind 0 calls the book menu action
 * and every other kind calls the book detail action, and invoke returns that helper's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.LocalBook;

public final class BookSnackThunk implements W4.a_2 {
    public final LocalBook book;
    public final DsSnack snack;
    public final W.i0_2 state;
    public final int kind;

    public BookSnackThunk(LocalBook book, DsSnack snack, W.i0_2 state, int kind) {
        this.kind = kind;
        this.book = book;
        this.snack = snack;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            // Any kind other than 0 lands here, not only 1.
            default: {
                W.i0_2 state = this.state;
                return BooksUiKt.bookDetailAction(this.book, this.snack, state);
            }
            case 0: {
                return BooksUiKt.bookMenuAction(this.book, this.snack, this.state);
            }
        }
    }
}
