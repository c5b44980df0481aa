/*
 * Captures a book, its page source, tile and index arrays, a scope, options and two f0_2 values.
 * On invoke it hands all of them, with the kind and the argument cast to B.C_2, to
 * BooksPagedKt$ImageReaderBody$12.loadPages, which receives the kind as is.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;
import W4.c_2;
import h5.A_2;
import D.K_2;
import p0.D_2;
import B.C_2;

import fun.harshit.studylauncher.data.LocalBook;

public final class ImageReaderAction implements c_2 {
    public final int kind;

    public final LocalBook book;
    public final PageSource pageSource;
    /**
     * The arrays are stored by reference, so changes made to them elsewhere are visible to
     * loadPages when invoke runs.
     */
    public final K_2[] tiles;
    public final A_2 scope;
    public final int[] indices;
    public final D_2 options;
    public final f0_2 onPrevious;
    public final f0_2 onNext;

    public ImageReaderAction(
            int kind,
            LocalBook book,
            PageSource pageSource,
            K_2[] tiles,
            A_2 scope,
            int[] indices,
            D_2 options,
            f0_2 onPrevious,
            f0_2 onNext
    ) {
        this.kind = kind;
        this.book = book;
        this.pageSource = pageSource;
        this.tiles = tiles;
        this.scope = scope;
        this.indices = indices;
        this.onPrevious = onPrevious;
        this.onNext = onNext;
        this.options = options;
    }

    @Override
    public final Object invoke(Object continuation) {
        // The argument order differs from the constructor's: options moves from seventh place to
        // ninth, after onPrevious and onNext, and the continuation is appended last.
        return BooksPagedKt$ImageReaderBody$12.loadPages(
                this.kind,
                this.book,
                this.pageSource,
                this.tiles,
                this.scope,
                this.indices,
                this.onPrevious,
                this.onNext,
                this.options,
                (C_2) continuation
        );
    }
}
