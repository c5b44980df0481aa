/*
 * Binds one IntelState and, when invoked with no arguments, runs one of seven state actions chosen
 * by kind. Values 0 through 5 each map to a listed call, and any other value falls to the
 * IntelOverview resetState call.
 */
package fun.harshit.studylauncher.ui;

public final class IntelActionLambda implements W4.a_2 {
    public final int kind;
    public final IntelState state;

    public IntelActionLambda(IntelState intelState, int n) {
        this.kind = n;
        this.state = intelState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return IntelUiKt$IntelOverview$1$1$5.resetState(this.state);
            }
            case 5: {
                return IntelUiKt$IntelOverview$1$1$4.refreshOnRetry(this.state);
            }
            case 4: {
                return IntelUiKt$IntelOverview$1$1$3.refreshOnRetry(this.state);
            }
            case 3: {
                return IntelUiKt$IntelHistograms$2.loadPoints(this.state);
            }
            case 2: {
                return IntelUiKt$DrilldownCard$1.resetState(this.state);
            }
            case 1: {
                return IntelModelUiKt$IntelPredict$2$1$4.refreshModel(this.state);
            }
            // Kind 0 leaves the switch and runs refreshModel on the IntelPredict $3 holder. Kinds
            // 0 and 1 call refreshModel on different holder classes, and so do kinds 4 and 5 for
            // refreshOnRetry, so the same method name does not mean the same target.
            case 0: 
        }
        return IntelModelUiKt$IntelPredict$2$1$3.refreshModel(this.state);
    }
}
