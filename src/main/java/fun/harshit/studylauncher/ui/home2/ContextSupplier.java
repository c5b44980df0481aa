/*
 * Binds a Context to a kind code and, on invoke, hands that Context alone to one of ten helpers.
 * Kind 9, and any kind outside 0–8, reaches launchCompanionWatch.
 */
package fun.harshit.studylauncher.ui.home2;

import android.content.Context;

public final class ContextSupplier implements W4.a_2 {
    public final int kind;
    public final Context context;

    public ContextSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override public final Object invoke() {
        // Kinds 0 and 3 call two different methods that are both named stopFocusSession, one on
        // Home2TilesKt$FocusTile$2 and one on Home2TilesKt. Check the owner class before changing
        // either case.
        switch (kind) {
            case 0: return Home2TilesKt$FocusTile$2.stopFocusSession(this.context);
            case 1: return Home2TilesKt$FocusTile$2.skipFocusBreak(this.context);
            case 2: return Home2SearchKt.startFocusSession(this.context);
            case 3: return Home2TilesKt.stopFocusSession(this.context);
            case 4: return Home2TilesKt.startPomodoroQuick(this.context);
            case 5: return Home2TilesKt.start25MinuteFocus(this.context);
            case 6: return Home2TilesKt.start45MinuteFocus(this.context);
            case 7: return Home2TilesKt.startPomodoroNow(this.context);
            case 8: return Home2TilesKt.start90MinuteFocus(this.context);
            default: return Home2WatchKt.launchCompanionWatch(this.context);
        }
    }
}
