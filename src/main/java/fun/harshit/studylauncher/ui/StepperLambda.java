/*
 * Binds a StepperSpec to one of two DsExtra4eKt helpers, chosen by the selector.
 */
package fun.harshit.studylauncher.ui;

import N0.A_2;
import W4.c_2;

public final class StepperLambda implements c_2 {
    // Picks the call made by invoke().
    public final int selector;
    public final StepperSpec spec;

    public StepperLambda(StepperSpec stepperSpec, int i) {
        this.selector = i;
        this.spec = stepperSpec;
    }

    @Override
    public final Object invoke(Object obj) {
        // The two branches expect different argument types. Selector 0 takes an A_2, while any
        // other value unboxes an Integer, so one instance cannot serve both, and a null argument
        // throws NullPointerException in the default branch.
        switch (this.selector) {
            case 0:
                return DsExtra4eKt.setStepperSemanticsValue(this.spec, (A_2) obj);
            default:
                int intValue = ((Integer) obj).intValue();
                return DsExtra4eKt.formatStepperValue(this.spec, intValue);
        }
    }
}
