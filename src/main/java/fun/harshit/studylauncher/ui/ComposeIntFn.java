/*
 * Stores two ints and, when invoked with a composer and change bits, passes them unchanged to
 * recomposeFocusStatsCard for index 0 or invokeShapeSpaceType for any other index.
 */
package fun.harshit.studylauncher.ui;

public final class ComposeIntFn implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final int first;
    public final int second;

    /**
     * Both targets receive first before second, so swapping the constructor arguments swaps what
     * each target sees.
     */
    public ComposeIntFn(int first, int second, int index) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.index;
        W.o_2 composer = (W.o_2) composerArg;
        int changed = (Integer) changedArg;
        switch (index) {
            case 0:
                return InsightsUiKt.recomposeFocusStatsCard(first, second, composer, changed);
            default:
                return ThemeEditorKt.invokeShapeSpaceType(first, second, composer, changed);
        }
    }
}
