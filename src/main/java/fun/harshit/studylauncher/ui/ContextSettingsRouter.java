/*
 * Binds an Android Context and an f0_2 state reference, and on a no-argument invoke passes both to
 * a settings action chosen by mode. The targets are onConfirm, onReject, refreshFeedbackCount,
 * clearNotifHistory and startFocusSession.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;

public final class ContextSettingsRouter implements W4.a_2 {
    public final Context context;
    public final f0_2 state;
    public final int mode;

    public ContextSettingsRouter(Context context, f0_2 intStateRef, int i) {
        this.mode = i;
        this.context = context;
        this.state = intStateRef;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return SleepPlacesSettingsKt$SleepPlacesSettings$1$3.onConfirm(this.context, this.state);
            case 1:
                return SleepPlacesSettingsKt$SleepPlacesSettings$1$3.onReject(this.context, this.state);
            case 2:
                return SmartKt$PhoneBrainSettings$2.refreshFeedbackCount(this.context, this.state);
            case 3:
                return SmartKt$SmartSettings$2.clearNotifHistory(this.context, this.state);
            // Mode 4 and any value outside 0 to 3 land here, so an unexpected mode starts a focus
            // session instead of failing.
            default:
                return SmartKt.startFocusSession(this.context, this.state);
        }
    }
}
