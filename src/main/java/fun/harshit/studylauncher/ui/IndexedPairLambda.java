/*
 * Invoked with a W.o_2 and an Integer, it forwards the captured W4.c_2, W4.e_2 and index together
 * with those two arguments. Kind 0 goes to HomeKt.ProgressCard, kind 1 to
 * MediaUiKt.continueRowSection and any other kind to MediaUiKt.continueRow.
 */
package fun.harshit.studylauncher.ui;

public final class IndexedPairLambda implements W4.e_2 {
    public final int kind;
    public final W4.c_2 callback;
    public final W4.e_2 indexedCallback;
    public final int index;

    /**
     * index is the third parameter and kind the fourth. Swapping the two ints still compiles but
     * changes which call runs.
     */
    public IndexedPairLambda(W4.c_2 oneArgFunction, W4.e_2 twoArgFunction, int n, int n2) {
        this.kind = n2;
        this.callback = oneArgFunction;
        this.indexedCallback = twoArgFunction;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        // Both arguments are cast before the switch, so a wrong type or a null Integer fails
        // whatever the kind.
        W.o_2 composer = (W.o_2)object;
        int n2 = (Integer)object2;
        switch (n) {
            default: {
                return MediaUiKt.continueRow(this.callback, this.indexedCallback, this.index, composer, n2);
            }
            case 1: {
                return MediaUiKt.continueRowSection(this.callback, this.indexedCallback, this.index, composer, n2);
            }
            case 0: 
        }
        return HomeKt.ProgressCard(this.callback, this.indexedCallback, this.index, composer, n2);
    }
}
