/*
 * Invoked with a W.o_2 and an Integer, it forwards the captured String, W4.a_2 and index together
 * with those arguments. Kind 0 goes to audioDetailPane, kind 1 to PreviewDialog2 and any other
 * kind to renderProblemSheet.
 */
package fun.harshit.studylauncher.ui;

public final class StringPairLambda implements W4.e_2 {
    public final int kind;
    public final String text;
    public final W4.a_2 action;
    public final int index;

    /**
     * index is the third parameter and kind the fourth, so swapping them still compiles.
     */
    public StringPairLambda(String string, W4.a_2 noArgFunction, int n, int n2) {
        this.kind = n2;
        this.text = string;
        this.action = noArgFunction;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int n = this.kind;
        W.o_2 composer = (W.o_2)object;
        // Unboxed before the switch, so a null second argument fails for every kind.
        int n2 = (Integer)object2;
        switch (n) {
            default: {
                return ReaderKt.renderProblemSheet(this.text, this.action, this.index, composer, n2);
            }
            case 1: {
                return PlotUiKt.PreviewDialog2(this.text, this.action, this.index, composer, n2);
            }
            case 0: 
        }
        return MediaUiKt.audioDetailPane(this.text, this.action, this.index, composer, n2);
    }
}
