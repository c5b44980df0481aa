/*
 * Holds a long and a flags int. When invoked with a composer and an Integer, it passes all four to
 * pagedContent.
 */
package fun.harshit.studylauncher.ui;

// Composable slot for the paged books content.
public final class BooksPagedSlot implements W4.e_2 {
    public final long value;
    public final int flags;

    public BooksPagedSlot(int flags, long value) {
        this.value = value;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return BooksPagedKt.pagedContent(value, flags, (W.o_2) composer, (Integer) changed);
    }
}
