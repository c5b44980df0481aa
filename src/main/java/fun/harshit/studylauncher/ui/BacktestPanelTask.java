/*
 * Packs thirteen captured values and a kind code into one object whose three-argument invoke
 * forwards them to one of two backtest functions in BacktestUiKt, together with the call's name,
 * rule payload and JSON object. Kind 0 routes to runRuleSetBacktest with the second argument cast
 * to RuleSet. Any other kind routes to runRuleListBacktest with that argument cast to List.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;
import W.i0_2;
import W4.f_2;
import fun.harshit.studylauncher.data.Store;
import n5.c_2;

import java.util.List;

import kotlinx.serialization.json.JsonObject;

public final class BacktestPanelTask implements f_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    /**
     * Every field is forwarded unchanged, in this order, as the leading arguments of both backtest
     * calls, so reordering fields or constructor parameters must keep the call positions in step.
     */
    public final i0_2 slotA; public final i0_2 slotB; public final c_2 settings; public final i0_2 slotC; public final i0_2 slotD; public final i0_2 slotE; public final i0_2 slotF; public final i0_2 slotG; public final Store store; public final i0_2 slotH; public final i0_2 slotI; public final i0_2 slotJ; public final f0_2 config;
    public BacktestPanelTask(i0_2 slotA, i0_2 slotB, c_2 settings, i0_2 slotC, i0_2 slotD, i0_2 slotE, i0_2 slotF, i0_2 slotG, Store store, i0_2 slotH, i0_2 slotI, i0_2 slotJ, f0_2 config, int kind) {
        this.kind = kind; this.slotA = slotA; this.slotB = slotB; this.settings = settings; this.slotC = slotC; this.slotD = slotD; this.slotE = slotE; this.slotF = slotF; this.slotG = slotG; this.store = store; this.slotH = slotH; this.slotI = slotI; this.slotJ = slotJ; this.config = config;
    }
    /**
     * The casts run while the arguments are evaluated, so a second argument that doesn't match the
     * kind fails with ClassCastException before any backtest code runs.
     */
    @Override public Object invoke(Object first, Object second, Object third) {
        switch (kind) {
            case 0: return BacktestUiKt.runRuleSetBacktest(slotA, slotB, settings, slotC, slotD, slotE, slotF, slotG, store, slotH, slotI, slotJ, config, (String) first, (RuleSet) second, (JsonObject) third);
            default: return BacktestUiKt.runRuleListBacktest(slotA, slotB, settings, slotC, slotD, slotE, slotF, slotG, store, slotH, slotI, slotJ, config, (String) first, (List) second, (JsonObject) third);
        }
    }
}
