/*
 * Carries an IntelState and an int into one of five render functions, two in IntelModelUiKt and
 * three in IntelUiKt, picked by variant. Invoke casts its first argument to W.o_2, unboxes the
 * second, and passes both after the stored values.
 */
package fun.harshit.studylauncher.ui;

public final class IntelUiCallback implements W4.e_2 {
    /**
     * Any value other than 0 to 3 selects intelOverviewBody.
     */
    public final int variant;
    public final IntelState state;
    public final int changed;

    public IntelUiCallback(IntelState state, int changed, int variant) {
        this.variant = variant;
        this.state = state;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        W.o_2 c = (W.o_2) obj;
        int i2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return IntelModelUiKt.invokeModelControls(this.state, this.changed, c, i2);
            case 1: return IntelModelUiKt.invokeIntelPredict(this.state, this.changed, c, i2);
            case 2: return IntelUiKt.intelHeaderBody(this.state, this.changed, c, i2);
            case 3: return IntelUiKt.intelSummaryBody(this.state, this.changed, c, i2);
            default: return IntelUiKt.intelOverviewBody(this.state, this.changed, c, i2);
        }
    }
}
