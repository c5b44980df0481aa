/*
 * Adapts a one-argument call for text inputs: the argument is cast to String and passed, with the
 * captured IntelState, to a setter picked by kind. Kinds 0 and 1 go to the model controls
 * (chooseWindow, chooseMinAsks), and 2 to 4 go to the filter bar choices (recency, weigh, status).
 * Kinds 5 to 7, together with any other value, go to the id and accept min and max bounds.
 */
package fun.harshit.studylauncher.ui;

public final class IntelFilterLambda implements W4.c_2 {
    public final int kind;
    public final IntelState state;

    public IntelFilterLambda(IntelState intelState, int n) {
        this.kind = n;
        this.state = intelState;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            default: {
                // A non-String argument throws ClassCastException here. A null passes the cast and
                // reaches the callee unchanged.
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1$10.onAcceptMaxChange(this.state, string);
            }
            // This kind and the default form the min and max of the accept range. Kinds 5 and 6 do
            // the same for the id range.
            case 7: {
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1$10.onAcceptMinChange(this.state, string);
            }
            case 6: {
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1$10.onIdMaxChange(this.state, string);
            }
            case 5: {
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1$10.onIdMinChange(this.state, string);
            }
            case 4: {
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1.setStatus(this.state, string);
            }
            case 3: {
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1.setWeigh(this.state, string);
            }
            case 2: {
                String string = (String)object;
                return IntelUiKt$IntelFilterBar$1.setRecency(this.state, string);
            }
            case 1: {
                String string = (String)object;
                return IntelModelUiKt$ModelControls$1.chooseMinAsks(this.state, string);
            }
            // The empty case exits the switch and runs chooseWindow below.
            case 0: 
        }
        String string = (String)object;
        return IntelModelUiKt$ModelControls$1.chooseWindow(this.state, string);
    }
}
