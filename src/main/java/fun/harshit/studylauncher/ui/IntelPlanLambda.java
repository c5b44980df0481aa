/*
 * Receives a String, casts it, and passes it with a captured state holder, IntelFilters and
 * IntelState to IntelUiKt$PlanCard$3. Kind 0 goes to onDaysInput and every other kind goes to
 * onTextInput.
 */
package fun.harshit.studylauncher.ui;

public final class IntelPlanLambda implements W4.c_2 {
    public final int kind;
    public final W.i0_2 state;
    public final IntelFilters filters;
    public final IntelState intelState;

    public IntelPlanLambda(W.i0_2 mutableState, IntelFilters intelFilters, IntelState intelState, int kind) {
        this.kind = kind;
        this.state = mutableState;
        this.filters = intelFilters;
        this.intelState = intelState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // A non-String argument throws ClassCastException here, while null passes the cast
                // unchanged.
                String str = (String) obj;
                return IntelUiKt$PlanCard$3.onDaysInput(this.state, this.filters, this.intelState, str);
            }
            default: {
                String str = (String) obj;
                return IntelUiKt$PlanCard$3.onTextInput(this.state, this.filters, this.intelState, str);
            }
        }
    }
}
