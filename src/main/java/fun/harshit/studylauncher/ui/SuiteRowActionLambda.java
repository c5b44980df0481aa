/*
 * Binds a SuiteRow and a W.i0_2. When invoked, it passes both to a setUninstallTarget call, which
 * for kind 0 lives on the $5 holder class and for any other kind on the $6 holder class.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.SuiteRow;

public final class SuiteRowActionLambda implements W4.a_2 {
    public final int kind;
    public final SuiteRow row;
    public final W.i0_2 scope;

    public SuiteRowActionLambda(SuiteRow suiteRow, W.i0_2 mutableState, int n) {
        this.kind = n;
        this.row = suiteRow;
        this.scope = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return SuiteUiKt$MyAppsScreen$4$3$1$1$1$6.setUninstallTarget(this.row, this.scope);
            }
            // The empty case 0 exits the switch and takes the call below.
            case 0: 
        }
        return SuiteUiKt$MyAppsScreen$4$3$1$1$1$5.setUninstallTarget(this.row, this.scope);
    }
}
