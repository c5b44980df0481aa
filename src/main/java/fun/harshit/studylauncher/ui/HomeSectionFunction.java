/*
 * Wraps one of four HomeKt card functions as a TwoArgFunction over a Composer and an Integer
 * changed value. The captured state, callback and index go in front of those two arguments.
 * Selectors 0, 1 and 2 pick dailyCard, DailyCard2 and PlanCard2, and any other value picks
 * planCard.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.StudyState;
import runtime.Composer;

public final class HomeSectionFunction implements functions.TwoArgFunction {
    public final int selector;
    public final StudyState state;
    public final functions.OneArgFunction callback;
    /**
     * Copied into a local in every case and passed unchanged as the third argument.
     */
    public final int index;

    public HomeSectionFunction(StudyState state, functions.OneArgFunction callback, int index, int selector) {
        this.selector = selector;
        this.state = state;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) arg1;
                // Unboxing the second argument throws NullPointerException if it is null, so
                // callers must always pass an Integer.
                int changed = ((Integer) arg2).intValue();
                int index = this.index;
                return HomeKt.dailyCard(this.state, this.callback, index, composer, changed);
            case 1:
                Composer composer2 = (Composer) arg1;
                int changed2 = ((Integer) arg2).intValue();
                int index2 = this.index;
                return HomeKt.DailyCard2(this.state, this.callback, index2, composer2, changed2);
            case 2:
                Composer composer3 = (Composer) arg1;
                int changed3 = ((Integer) arg2).intValue();
                int index3 = this.index;
                return HomeKt.PlanCard2(this.state, this.callback, index3, composer3, changed3);
            default:
                Composer composer4 = (Composer) arg1;
                int changed4 = ((Integer) arg2).intValue();
                int index4 = this.index;
                return HomeKt.planCard(this.state, this.callback, index4, composer4, changed4);
        }
    }
}
