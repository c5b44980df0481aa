/*
 * One-argument callback that applies a settings change through a captured Store and Context. Kind
 * chooses among seven setters spread over the hard-block, reminders and smart-settings bodies. The
 * argument's type depends on kind: a String for the strict choice, an Integer hour for the
 * briefing and nudge times, and a Boolean switch for the rest.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.studylauncher.data.Store;

public final class StoreContextCallback implements W4.c_2 {
    public final int kind;
    public final Store store;
    public final Context context;

    public StoreContextCallback(Store store, Context context, int i) {
        this.kind = i;
        this.store = store;
        this.context = context;
    }

    @Override
    public final Object invoke(Object arg) {
        // A wrong argument type throws ClassCastException. A null Boolean or Integer throws
        // NullPointerException on unboxing, while a null String reaches setStrict unchanged.
        switch (this.kind) {
            case 0:
                String choice = (String) arg;
                return SettingsKt$HardBlockBody$1.setStrict(this.store, this.context, choice);
            case 1:
                boolean briefing = ((Boolean) arg).booleanValue();
                return SettingsKt$RemindersBody$1.setBriefingEnabled(this.store, this.context, briefing);
            case 2:
                // The hour is forwarded without any range check in this class; a value of 25, for
                // example, reaches enableBriefingAt as 25.
                int briefingHour = ((Integer) arg).intValue();
                return SettingsKt$RemindersBody$1.enableBriefingAt(this.store, this.context, briefingHour);
            case 3:
                boolean nudge = ((Boolean) arg).booleanValue();
                return SettingsKt$RemindersBody$1.setNudgeEnabled(this.store, this.context, nudge);
            case 4:
                int nudgeHour = ((Integer) arg).intValue();
                return SettingsKt$RemindersBody$1.setNudgeHour(this.store, this.context, nudgeHour);
            case 5:
                boolean weekly = ((Boolean) arg).booleanValue();
                return SettingsKt$RemindersBody$1.setWeeklyReview(this.store, this.context, weekly);
            // Kinds 6 and above, or negative kinds, reach setContestAlerts and need a Boolean
            // argument.
            default:
                boolean contests = ((Boolean) arg).booleanValue();
                return SmartKt$SmartSettings$2.setContestAlerts(this.store, this.context, contests);
        }
    }
}
