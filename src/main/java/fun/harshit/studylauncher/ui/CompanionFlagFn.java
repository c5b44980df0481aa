/*
 * Carries a level and a boolean flag into one of two CompanionUiKt calls, companionFlagRow for
 * index 0 and companionFlagColumn for any other index, adding the composer and change bits passed
 * to invoke.
 */
package fun.harshit.studylauncher.ui;

public final class CompanionFlagFn implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final boolean flag;
    public final int level;

    /**
     * The parameter order differs from the field order: level comes first, then index, then flag.
     */
    public CompanionFlagFn(int level, int index, boolean flag) {
        this.index = index;
        this.flag = flag;
        this.level = level;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.index;
        W.o_2 composer = (W.o_2) composerArg;
        int changed = (Integer) changedArg;
        boolean flag = this.flag;
        switch (index) {
            case 0:
                return CompanionUiKt.companionFlagRow(level, flag, composer, changed);
            default:
                return CompanionUiKt.companionFlagColumn(level, flag, composer, changed);
        }
    }
}
