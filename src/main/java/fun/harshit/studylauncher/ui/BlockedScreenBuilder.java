/*
 * Holds the inputs of a blocked screen body and replays them on each two-argument invoke. Kind
 * chooses between two BlockedScreenKt restart functions, and both receive the same six stored
 * values followed by the two invoke arguments.
 */
package fun.harshit.studylauncher.ui;

public final class BlockedScreenBuilder implements W4.e_2 {
    public final int kind;
    public final String title;
    public final W4.a_2 leading;
    public final W4.a_2 trailing;
    public final W4.a_2 extra;
    public final String subtitle;
    public final int count;

    /**
     * The last parameter becomes kind. Fields are final and only read in invoke, so the order of
     * assignment has no effect.
     */
    public BlockedScreenBuilder(String title, W4.a_2 leading, W4.a_2 trailing, W4.a_2 extra, String subtitle, int count, int i) {
        this.kind = i;
        this.title = title;
        this.leading = leading;
        this.trailing = trailing;
        this.extra = extra;
        this.subtitle = subtitle;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Only 0 and non-zero are told apart: kind 0 selects invokeBlockedScreenBodyRestart, and
        // every other value, negatives included, takes the Alt variant.
        switch (this.kind) {
            case 0:
                W.o_2 composer = (W.o_2) composerArg;
                // If changedArg is null, unboxing throws NullPointerException; if either argument
                // has another type, the cast throws ClassCastException.
                int changed = ((Integer) changedArg).intValue();
                return BlockedScreenKt.invokeBlockedScreenBodyRestart(this.title, this.leading, this.trailing, this.extra, this.subtitle, this.count, composer, changed);
            default:
                W.o_2 altComposer = (W.o_2) composerArg;
                int altChanged = ((Integer) changedArg).intValue();
                return BlockedScreenKt.invokeBlockedScreenBodyRestartAlt(this.title, this.leading, this.trailing, this.extra, this.subtitle, this.count, altComposer, altChanged);
        }
    }
}
