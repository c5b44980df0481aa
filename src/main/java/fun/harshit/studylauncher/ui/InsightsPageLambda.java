/*
 * Captures an InsightsState and a c_2, and on each invoke passes both, together with the y_2
 * argument, to one of two helpers on the same page class.
 */
package fun.harshit.studylauncher.ui;

import A.y_2;
import W4.c_2;
import fun.harshit.studylauncher.data.InsightsState;

public final class InsightsPageLambda implements c_2 {
    public final c_2 action;
    // Picks the call made by invoke().
    public final int selector;
    public final InsightsState state;

    public InsightsPageLambda(InsightsState insightsState, c_2 oneArgFunction, int i) {
        this.selector = i;
        this.state = insightsState;
        this.action = oneArgFunction;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 calls insightsItems, and any other value calls nextInsightsItems. In both
        // branches the argument must be a y_2, or the cast throws ClassCastException.
        switch (this.selector) {
            case 0:
                return HomeKt$HomeContent$14$2$1$2$page$1.insightsItems(this.state, this.action, (y_2) obj);
            default:
                return HomeKt$HomeContent$14$2$1$2$page$1.nextInsightsItems(this.state, this.action, (y_2) obj);
        }
    }
}
