/*
 * Wraps one owner object and a kind code so that a three-argument invoke can reach either a
 * rule-apply function in BacktestUiKt or measureCollapsingChrome in HomeKt. Kinds 0 and 1 treat
 * owner as i0_2 and apply a RuleSet or a List respectively. Any other kind treats owner as
 * ChromeCollapse.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.f_2;
import E0.L_2;
import E0.O;
import density.b_2;

import java.util.List;

import kotlinx.serialization.json.JsonObject;

public final class BacktestRuleTask implements f_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    /**
     * Declared as Object because its real type depends on kind, so a mismatch only shows up as a
     * ClassCastException inside invoke.
     */
    public final Object owner;
    public BacktestRuleTask(Object owner, int kind) {
        this.kind = kind; this.owner = owner;
    }
    @Override public Object invoke(Object first, Object second, Object third) {
        switch (kind) {
            case 0: return BacktestUiKt.applyRuleSet((i0_2) owner, (String) first, (RuleSet) second, (JsonObject) third);
            case 1: return BacktestUiKt.applyRuleList((i0_2) owner, (String) first, (List) second, (JsonObject) third);
            default: return HomeKt.measureCollapsingChrome((ChromeCollapse) owner, (O) first, (L_2) second, (b_2) third);
        }
    }
}
