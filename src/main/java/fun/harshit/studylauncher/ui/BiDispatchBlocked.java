/*
 * Holds a label, two callbacks, a flags value and a kind, and on each two-argument invoke hands
 * them to one of two functions. Kind 0 goes to BlockedScreenKt.invokePauseScreen and any other
 * kind goes to BooksReaderKt.defineSheet. Both get the stored values first, then the W.o_2 and int
 * taken from the call's arguments.
 */
package fun.harshit.studylauncher.ui;

public final class BiDispatchBlocked implements W4.e_2 {
    /**
     * Set once in the constructor. It decides the branch on every call, so callers must pass 0 to
     * get the pause screen path.
     */
    public final int kind;
    public final String label;
    public final W4.a_2 onFirst;
    public final W4.a_2 onSecond;
    /**
     * Passed through unchanged, ahead of the composer, to whichever target runs.
     */
    public final int flags;

    public BiDispatchBlocked(String label, W4.a_2 onFirst, W4.a_2 onSecond, int flags, int kind) {
        this.kind = kind;
        this.label = label;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) o;
                    // Unboxing o1 throws NullPointerException if it is null and ClassCastException
                    // if it is not an Integer, before any target runs.
                    int intValue = (Integer) o1;
                    W4.a_2 onSecond = this.onSecond;
                    int flags = this.flags;
                    return BlockedScreenKt.invokePauseScreen(label, onFirst, onSecond, flags, composer, intValue);
                }
            // Any kind other than 0 lands here, including negative values.
            default:
                {
                    W.o_2 composer = (W.o_2) o;
                    int intValue = (Integer) o1;
                    W4.a_2 onSecond = this.onSecond;
                    int flags = this.flags;
                    return BooksReaderKt.defineSheet(label, onFirst, onSecond, flags, composer, intValue);
                }
        }
    }
}
