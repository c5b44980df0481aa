/*
 * Holds a text, two lists, a count, a callback and a flag word. On invoke(composer, changed) it
 * forwards them in one fixed order to either MarketAlertsKt.marketAlertsEntry or
 * Home2SearchKt.searchResultsEntry. The target is chosen by constructor overload rather than by a
 * kind argument.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.ui.home2.Home2SearchKt;

import java.util.List;

public final class MarketAlertLambda implements W4.e_2 {
    public final int kind;
    public final String text;
    public final List items;
    public final List otherItems;
    public final int count;
    public final W4.c_2 callback;
    public final int changed;

    /**
     * Putting the text first selects kind 1, which reaches searchResultsEntry in the default
     * branch.
     */
    public MarketAlertLambda(String text, List items, List otherItems, int count, W4.c_2 callback, int changed) {
        this.kind = 1;
        this.text = text;
        this.items = items;
        this.otherItems = otherItems;
        this.count = count;
        this.callback = callback;
        this.changed = changed;
    }

    /**
     * Putting the list first selects kind 0, marketAlertsEntry. Both constructors store the same
     * fields, so only the argument order tells the two targets apart.
     */
    public MarketAlertLambda(List items, String text, List otherItems, int count, W4.c_2 callback, int changed) {
        this.kind = 0;
        this.items = items;
        this.text = text;
        this.otherItems = otherItems;
        this.count = count;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                // Both branches pass text, items and otherItems in the same order, whichever
                // constructor built the instance.
                return MarketAlertsKt.marketAlertsEntry(this.text, this.items, this.otherItems, this.count, this.callback, this.changed, composer, intValue);
            }
            default: {
                W.o_2 composer = (W.o_2) composerArg;
                int intValue = (Integer) changedArg;
                return Home2SearchKt.searchResultsEntry(this.text, this.items, this.otherItems, this.count, this.callback, this.changed, composer, intValue);
            }
        }
    }
}
