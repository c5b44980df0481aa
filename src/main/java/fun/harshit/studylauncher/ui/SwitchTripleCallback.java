/*
 * Captures three W.i0_2 state holders and routes invoke(Object) to one of three helpers. Each
 * helper receives the states in stored order, followed by the cast argument.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PDash;

public final class SwitchTripleCallback implements W4.c_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final W.i0_2 firstState;
    public final W.i0_2 secondState;
    public final W.i0_2 thirdState;

    @Override
    public final Object invoke(Object arg) {
        // Kinds 0 and 1 expect a String argument; 2 and any other value expect a PDash. Pairing a
        // kind with the other argument type ends in ClassCastException.
        switch (this.kind) {
            case 0:
                return PlotUiKt$PanelEditor$1.applyFieldPick(this.firstState, this.secondState, this.thirdState, (String) arg);
            case 1:
                return MediaUiKt.setSearchAllTabs(this.firstState, this.secondState, this.thirdState, (String) arg);
            default:
                return PlotUiKt.plotHomeRow(this.firstState, this.secondState, this.thirdState, (PDash) arg);
        }
    }

    /**
     * kind is stored unchecked, so for example 5 behaves like 2 and calls PlotUiKt.plotHomeRow.
     */
    public SwitchTripleCallback(int kind, W.i0_2 firstState, W.i0_2 secondState, W.i0_2 thirdState) {
        this.kind = kind;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }
}
