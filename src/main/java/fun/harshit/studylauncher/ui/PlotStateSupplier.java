/*
 * Maps an int selector onto thirty functions that all take the same MutableState, so one class
 * covers many no-argument callbacks. The selector and the handle are fixed at construction, and
 * each invoke returns the chosen function's result.
 */
package fun.harshit.studylauncher.ui;

import runtime.MutableState;

/** Deferred call that passes the captured {@link MutableState} to the handler picked by
 *  {@code caseIndex}. */
public final class PlotStateSupplier implements functions.NoArgFunction {
    public final MutableState handle;
    public final int caseIndex;

    /**
     * Note the parameter order: caseIndex comes before the handle, the reverse of the field order.
     */
    public PlotStateSupplier(int caseIndex, MutableState handle) {
        this.caseIndex = caseIndex;
        this.handle = handle;
    }

    @Override
    public Object invoke() {
        // Targets run in blocks: 0 PcKt, 1 to 13 PlotUiKt, 14 and 15 RuleBuilderKt, 16 to 20
        // SettingsKt, 21 to 26 SmartKt, 27 onward StrategiesUiKt; the default makes 29, negatives
        // and anything above 29 all call StrategiesUiKt.k.
        switch (caseIndex) {
            case 0:  return PcKt.d(handle);
            case 1:  return PlotUiKt.e0(handle);
            case 2:  return PlotUiKt.z(handle);
            case 3:  return PlotUiKt.y(handle);
            case 4:  return PlotUiKt.a0(handle);
            case 5:  return PlotUiKt.m0(handle);
            case 6:  return PlotUiKt.b(handle);
            case 7:  return PlotUiKt.A(handle);
            case 8:  return PlotUiKt.o0(handle);
            case 9:  return PlotUiKt.r0(handle);
            case 10: return PlotUiKt.c0(handle);
            case 11: return PlotUiKt.b0(handle);
            case 12: return PlotUiKt.d0(handle);
            case 13: return PlotUiKt.i(handle);
            case 14: return RuleBuilderKt.a(handle);
            case 15: return RuleBuilderKt.e(handle);
            case 16: return SettingsKt.M(handle);
            case 17: return SettingsKt.X(handle);
            case 18: return SettingsKt.D(handle);
            case 19: return SettingsKt.W(handle);
            case 20: return SettingsKt.j(handle);
            case 21: return SmartKt.i(handle);
            case 22: return SmartKt.U(handle);
            case 23: return SmartKt.m(handle);
            case 24: return SmartKt.p(handle);
            case 25: return SmartKt.a(handle);
            case 26: return SmartKt.O(handle);
            case 27: return StrategiesUiKt.k0(handle);
            case 28: return StrategiesUiKt.q(handle);
            default: return StrategiesUiKt.k(handle);
        }
    }
}
