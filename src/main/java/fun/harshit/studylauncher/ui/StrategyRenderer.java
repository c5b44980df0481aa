/*
 * Captures a strategy, three no-argument providers and a flags int. On each two-argument call it
 * casts the first argument to W.o_2, unboxes the second, and calls killDialog for case 0 or
 * strategyCard for any other number with the same seven arguments.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperStrategy;

public final class StrategyRenderer implements W4.e_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final PaperStrategy strategy;
    public final W4.a_2 headerProvider;
    public final W4.a_2 bodyProvider;
    public final W4.a_2 footerProvider;
    /**
     * flags is forwarded as its own argument beside the changed value taken from arg1; they are
     * separate ints and this class never combines them.
     */
    public final int flags;

    public StrategyRenderer(
            PaperStrategy strategy,
            W4.a_2 headerProvider,
            W4.a_2 bodyProvider,
            W4.a_2 footerProvider,
            int flags,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.strategy = strategy;
        this.headerProvider = headerProvider;
        this.bodyProvider = bodyProvider;
        this.footerProvider = footerProvider;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (caseIndex) {
            case 0: { // StrategiesUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return StrategiesUiKt.killDialog(strategy, headerProvider, bodyProvider, footerProvider, flags, composer, changed);
            }
            default: { // StrategiesUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return StrategiesUiKt.strategyCard(strategy, headerProvider, bodyProvider, footerProvider, flags, composer, changed);
            }
        }
    }
}
