/*
 * Holds three state holders, a resolver and a snackbar. On each three-argument call it casts the
 * arguments to a book item, an edition and a query string, forwards everything to
 * BooksUiKt.onEditionChosen and returns that call's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.BookEdition;
import fun.harshit.studylauncher.data.BookItem;

public final class BookPickerTriFunction implements W4.f_2 {

    public final W.i0_2 itemState;
    public final W.i0_2 editionState;
    public final DsSnack snackbar;
    public final W.i0_2 queryState;
    public final W4.e_2 resolver;

    /**
     * The parameter order puts the resolver second and the query state last, which differs from
     * the field order, so positional callers must follow this list and not the field declarations.
     */
    public BookPickerTriFunction(
            W.i0_2 itemState,
            W4.e_2 resolver,
            W.i0_2 editionState,
            DsSnack snackbar,
            W.i0_2 queryState
    ) {
        this.resolver = resolver;
        this.snackbar = snackbar;
        this.itemState = itemState;
        this.editionState = editionState;
        this.queryState = queryState;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1, Object arg2) {
        BookItem item = (BookItem) arg0;
        BookEdition edition = (BookEdition) arg1;
        String query = (String) arg2;
        return BooksUiKt.onEditionChosen(resolver, snackbar, itemState, editionState, queryState, item, edition, query);
    }
}
