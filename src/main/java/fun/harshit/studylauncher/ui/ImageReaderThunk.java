/*
 * Defers a page turn in the image reader until invoke() is called. It then passes the five
 * captured values, in constructor order, to one of two BooksPagedKt$ImageReaderBody$8$7 handlers
 * and returns that handler's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

// No-argument callback for the image reader body, capturing
// (enabled, items, snack, handler, flag):
//   0 → turnPageByDirection
//   other → turnPageByDirectionReversed

public final class ImageReaderThunk implements W4.a_2 {
    public final int selector;
    public final boolean enabled;
    /**
     * Holds the caller's array reference, not a copy, so element changes made after construction
     * are seen when invoke runs.
     */
    public final D.K_2[] items;
    public final DsSnack snack;
    public final h5.A_2 handler;
    public final boolean flag;

    public ImageReaderThunk(boolean enabled, D.K_2[] items, DsSnack snack,
                            h5.A_2 handler, boolean flag, int selector) {
        this.enabled = enabled;
        this.items = items;
        this.snack = snack;
        this.handler = handler;
        this.flag = flag;
        this.selector = selector;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0:
                return BooksPagedKt$ImageReaderBody$8$7.turnPageByDirection(enabled, items, snack, handler, flag);
            default:
                return BooksPagedKt$ImageReaderBody$8$7.turnPageByDirectionReversed(enabled, items, snack, handler, flag);
        }
    }
}
