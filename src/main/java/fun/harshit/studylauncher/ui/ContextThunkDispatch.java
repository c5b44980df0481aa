/*
 * Holds a state, a Context and a DsSnack, and runs one of two actions on each zero-argument
 * invoke. Which constructor is used fixes kind. (Context, DsSnack, state) gives 0 and calls
 * copyScratchText. (DsSnack, Context, state) gives 1 and calls libraryOpenAction.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;

public final class ContextThunkDispatch implements W4.a_2 {
    public final int kind;
    public final DsSnack snack;
    public final Context context;
    public final W.i0_2 state;

    /**
     * Only the parameter order tells the two constructors apart. Swapping the first two arguments
     * selects the other action.
     */
    public ContextThunkDispatch(Context context, DsSnack snack, W.i0_2 state) {
        kind = 0;
        this.context = context;
        this.snack = snack;
        this.state = state;
    }

    public ContextThunkDispatch(DsSnack snack, Context context, W.i0_2 state) {
        kind = 1;
        this.snack = snack;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Both branches pass the values as state, context, snack, whichever constructor
                // built the object.
                return ToolboxKt$ScratchpadCard$3$1.copyScratchText(this.state, context, this.snack);
            default:
                {
                    W.i0_2 state = this.state;
                    DsSnack snack = this.snack;
                    return YouTubeUiKt.libraryOpenAction(state, context, snack);
                }
        }
    }
}
