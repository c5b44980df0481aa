/*
 * Captures a callback, a book edition and a state holder, and on a no-argument invoke hands all
 * three to BooksUiKt. It calls chooseEdition for mode 0 and applyEdition for every other mode
 * value.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.BookEdition;

public final class BookEditionRouter implements W4.a_2 {
    public final W4.f_2 source;
    public final BookEdition edition;
    public final W.i0_2 state;
    public final int mode;

    /**
     * Mode is the last constructor argument, and the other three values are passed unchanged on
     * every invoke.
     */
    public BookEditionRouter(W4.f_2 callbackFn, BookEdition bookEdition, W.i0_2 mutableState, int i) {
        this.mode = i;
        this.source = callbackFn;
        this.edition = bookEdition;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                BookEdition bookEdition = this.edition;
                return BooksUiKt.chooseEdition(this.source, bookEdition, this.state);
            default:
                BookEdition bookEdition2 = this.edition;
                return BooksUiKt.applyEdition(this.source, bookEdition2, this.state);
        }
    }
}
