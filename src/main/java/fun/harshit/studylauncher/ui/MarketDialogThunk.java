/*
 * Captures a host, a state holder and a double amount. On invoke it passes all three to
 * addDefaultCondition for index 0, or to showNewAlertDraft for every other index. The amount is
 * read from the final field, so it is always the value given to the constructor.
 */
package fun.harshit.studylauncher.ui;

public final class MarketDialogThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final g0.u_2 host;
    public final W.i0_2 state;
    public final double amount;

    public MarketDialogThunk(g0.u_2 host, W.i0_2 state, double amount, int index) {
        this.index = index;
        this.host = host;
        this.state = state;
        this.amount = amount;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    double amount = this.amount;
                    return MarketAlertsKt$MarketAlertsDialog$5.addDefaultCondition(host, state, amount);
                }
            default:
                {
                    double amount = this.amount;
                    return MarketAlertsKt$MarketAlertsDialog$5$1$2.showNewAlertDraft(host, state, amount);
                }
        }
    }
}
