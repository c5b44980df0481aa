/*
 * Captures a log set and a window size. On each two-argument call it casts the first argument to
 * W.o_2, unboxes the second, and passes everything to PlotUiKt.logsView for case 0 or to logsView2
 * for any other number.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PLogs;

public final class PlotBiFunction implements W4.e_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final int windowSize;
    public final PLogs logs;

    /**
     * caseIndex follows the int windowSize, and swapping the two still compiles.
     */
    public PlotBiFunction(
            PLogs logs,
            int windowSize,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.logs = logs;
        this.windowSize = windowSize;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (caseIndex) {
            case 0: { // PlotUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return PlotUiKt.logsView(logs, windowSize, composer, changed);
            }
            default: {
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return PlotUiKt.logsView2(logs, windowSize, composer, changed);
            }
        }
    }
}
