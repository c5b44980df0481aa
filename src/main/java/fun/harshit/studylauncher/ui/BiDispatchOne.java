/*
 * Captures one source object and a W.i0_2 state, then on each two-argument invoke casts the source
 * and both arguments to the types the chosen target needs and returns that target's result. Kinds
 * 0 and 1 take an A0.A_2 and a Float, and they also downcast the state to W.e0_2. Kind 2 takes two
 * Strings with a Store source. Any other kind takes a BookItem and a BookEdition with a DsSnack
 * source.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.BookEdition;
import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.Store;

public final class BiDispatchOne implements W4.e_2 {
    public final int kind;
    /**
     * Its runtime type must match kind: A0.G_2 for 0, int[] for 1, Store for 2, DsSnack otherwise.
     * A mismatch is only detected by the cast inside invoke, not at construction.
     */
    public final Object source;
    /**
     * For kinds 0 and 1 this must also be a W.e0_2, or the cast in invoke fails.
     */
    public final W.i0_2 state;

    public BiDispatchOne(Object source, W.i0_2 state, int kind) {
        this.kind = kind;
        this.source = source;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                {
                    A0.A_2 scope = (A0.A_2) o;
                    // A null second argument throws NullPointerException on unboxing.
                    float floatValue = (Float) o1;
                    return ChartsKt$MultiLineTrend$2$3$1.updateCursorFromOffset(
                            (A0.G_2) source, (W.e0_2) state, scope, floatValue);
                }
            case 1:
                {
                    A0.A_2 scope = (A0.A_2) o;
                    float floatValue = (Float) o1;
                    return LauncherKt$LauncherRootInner$22$8$1$1$4$1.applyPaneSplitDrag(
                            (int[]) source, (W.e0_2) state, scope, floatValue);
                }
            case 2:
                {
                    String first = (String) o;
                    String second = (String) o1;
                    // Unlike kinds 0 and 1, the state is passed without a downcast here.
                    return MarketBoardsKt$MarketsHub$3$3.openChartAndSelectSub((Store) source, state, first, second);
                }
            default:
                {
                    // Any kind other than 0 to 2 lands here, so the arguments must be a BookItem
                    // and a BookEdition.
                    BookItem item = (BookItem) o;
                    BookEdition edition = (BookEdition) o1;
                    return BooksUiKt.onEditionSelected((DsSnack) source, state, item, edition);
                }
        }
    }
}
