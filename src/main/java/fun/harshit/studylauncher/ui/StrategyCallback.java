/*
 * Shares one set of loosely typed fields among three two-argument callbacks, showToggle,
 * operandPicker and strategyCard, and lets the chosen constructor decide which one invoke calls.
 * Each constructor writes its own fixed variant, so the casts in each branch match the types that
 * constructor accepted.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperStrategy;

import java.util.HashMap;

public final class StrategyCallback implements W4.e_2 {
    public final int variant;
    /**
     * Holds a String, Operand or PaperStrategy depending on the constructor; extra likewise holds
     * a String, W4.a_2 or HashMap, and invoke casts both back.
     */
    public final Object target;
    public final int number;
    public final boolean checked;
    public final Object extra;
    public final W4.c_2 onChange;
    public final int flags;

    /**
     * Variant 2 leads to strategyCard. Invoke passes the fields back in this constructor's
     * parameter order, which is the order strategyCard expects.
     */
    public StrategyCallback(PaperStrategy target, int number, boolean checked, HashMap extra, W4.c_2 onChange, int flags) {
        this.variant = 2;
        this.target = target;
        this.number = number;
        this.checked = checked;
        this.extra = extra;
        this.onChange = onChange;
        this.flags = flags;
    }

    /**
     * Variant 1 leads to operandPicker, again with its arguments in this constructor's order.
     */
    public StrategyCallback(Operand target, W4.c_2 onChange, W4.a_2 extra, boolean checked, int number, int flags) {
        this.variant = 1;
        this.target = target;
        this.onChange = onChange;
        this.extra = extra;
        this.checked = checked;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Variant 0 leads to showToggle, the explicit case in the switch.
     */
    public StrategyCallback(String target, String extra, boolean checked, W4.c_2 onChange, int number, int flags) {
        this.variant = 0;
        this.target = target;
        this.extra = extra;
        this.checked = checked;
        this.onChange = onChange;
        this.number = number;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: return LauncherSettingsKt.showToggle((String) this.target, (String) this.extra, this.checked, this.onChange, this.number, this.flags, (W.o_2) obj, ((Integer) obj2).intValue());
            case 1: return RuleBuilderKt.operandPicker((Operand) this.target, this.onChange, (W4.a_2) this.extra, this.checked, this.number, this.flags, (W.o_2) obj, ((Integer) obj2).intValue());
            default: return StrategiesUiKt.strategyCard((PaperStrategy) this.target, this.number, this.checked, (HashMap) this.extra, this.onChange, this.flags, (W.o_2) obj, ((Integer) obj2).intValue());
        }
    }
}
