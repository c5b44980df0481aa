/*
 * Holds a case number and two untyped values, and on invoke casts the values to whatever types the
 * chosen static method expects, then returns that method's result. The case number is fixed at
 * construction, so one instance always calls the same target.
 */
package fun.harshit.studylauncher;

import android.content.Intent;
import android.widget.TextView;

import fun.harshit.studylauncher.data.AppRepo;

import java.util.List;

/** No-argument callback with two captured values; {@code caseIndex} picks the target. */
public final class ActivityIntentDispatch implements W4.a_2 {
    public final int caseIndex;
    public final Object first;
    public final Object second;

    public ActivityIntentDispatch(int caseIndex, Object first, Object second) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // A value of the wrong type throws ClassCastException at its cast before the target runs;
        // null passes every cast unchanged.
        switch (caseIndex) {
            case 0: return AlertActivity$onCreate$1$1$1.openUrlAction((AlertActivity) first, (String) second);
            case 1: return Config.runWithList((List) first, (W4.a_2) second);
            case 2: return HiddenScreen.tryOpenOnHidden((Intent) first, (String) second);
            case 3: return MainActivity.reloadRepo((MainActivity) first, (AppRepo) second);
            case 4: return SidePanel.pauseMediaLater((FocusGuardService) first, (TextView) second);
            // Every caseIndex other than 0 to 4, negative ones included, lands here and calls
            // dialNumber instead of failing.
            default: return SidePanel.dialNumber((FocusGuardService) first, (String) second);
        }
    }
}
