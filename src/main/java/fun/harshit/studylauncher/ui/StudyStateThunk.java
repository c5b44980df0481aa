/*
 * Binds a StudyState and an Android Context so invoke() can later call SmartKt.openTodaysProblem
 * for selector 0, or SmartKt.openDailyProblemFromCard for any other selector. Both calls receive
 * the state first and the Context second.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.studylauncher.data.StudyState;

public final class StudyStateThunk implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    public final StudyState source;
    public final Context openInsights;

    public StudyStateThunk(StudyState source, Context openInsights, int selector) {
        this.selector = selector;
        this.source = source;
        this.openInsights = openInsights;
    }

    @Override // W4.a_2
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return SmartKt.openTodaysProblem(this.source, this.openInsights);
            default:
                return SmartKt.openDailyProblemFromCard(this.source, this.openInsights);
        }
    }
}
