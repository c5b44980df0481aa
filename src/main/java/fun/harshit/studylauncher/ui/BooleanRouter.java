/*
 * Binds a fixed flag to one of six static helpers and forwards the single invoke argument, cast to
 * A_2 or MirrorRules according to the branch. The flag is always passed first, and the helper's
 * result is returned as is.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.MirrorRules;

import N0.A_2;
import W4.c_2;

public final class BooleanRouter implements c_2 {
    public final boolean enabled;
    // Picks the call made by invoke().
    public final int selector;

    public BooleanRouter(boolean z, int i) {
        this.selector = i;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z = this.enabled;
        // Selectors 1 to 3 expect a MirrorRules argument, and 0 and 4 expect an A_2. Any value
        // outside 0 to 4, for example 7, takes the default branch to setSelectedSemantics, which
        // also expects an A_2.
        switch (this.selector) {
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$2$1$1.setSelectionDescription(z, (A_2) obj);
            case 1:
                return NotifMirrorSettingsKt.withKillFlag(z, (MirrorRules) obj);
            case 2:
                return NotifMirrorSettingsKt.withMasterFlag(z, (MirrorRules) obj);
            case 3:
                return NotifMirrorSettingsKt.withCallAlertsFlag(z, (MirrorRules) obj);
            case 4:
                return SettingsKt.applyToggleSemantics(z, (A_2) obj);
            default:
                return TabBarKt.setSelectedSemantics(z, (A_2) obj);
        }
    }
}
