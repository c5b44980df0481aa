package fun.harshit.studylauncher.ui;

// Two-argument callback capturing a backtest result and an int; the
// selector picks which BacktestUiKt function renders it.
public final class BtResultFn implements W4.e_2 {

    public final int selector; public final BtResult result; public final int index;

    public BtResultFn(final BtResult result, final int index, final int selector) {
        this.selector = selector; this.result = result; this.index = index;
    }

    /**
     * Unboxes p2, so a null second argument throws NullPointerException. Selector 0 renders the
     * full result, and any other value renders the summary.
     */
    @Override public Object invoke(Object p1, Object p2) {
        switch (selector) {
            case 0:
                return BacktestUiKt.renderBacktestResult(result, index, (W.o_2) p1, (int) (Integer) p2);
            default:
                return BacktestUiKt.renderBacktestSummary(result, index, (W.o_2) p1, (int) (Integer) p2);
        }
    }
}
