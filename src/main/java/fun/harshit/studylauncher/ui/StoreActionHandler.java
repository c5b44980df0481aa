/*
 * Adapts fourteen store-editing handlers to one single-argument callback: each instance keeps a
 * store and a scope, and invoke passes both with the incoming value to the handler chosen by kind.
 * The value's type depends on kind. It is String for kinds 0, 2 and 6, Boolean for kinds 1, 3, 5,
 * 7, 8 and 9, and f0_2 for kind 4. It is Integer for kind 10, LocalDate for 11, and AppInfo for 12
 * and every later kind.
 */
package fun.harshit.studylauncher.ui;

import H.f0_2;
import W.i0_2;
import W4.c_2;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;

import java.time.LocalDate;

public final class StoreActionHandler implements c_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Store store; public final i0_2 scope;
    public StoreActionHandler(Store store, i0_2 scope, int kind) {
        this.kind = kind; this.store = store; this.scope = scope;
    }
    /**
     * A value of the wrong type for the kind throws ClassCastException at the cast, while null
     * passes the cast and reaches the handler.
     */
    @Override public Object invoke(Object value) {
        switch (kind) {
            case 0: return CricketUiKt$CricketHome$3$1.selectFilter(store, scope, (String) value);
            case 1: return CricketUiKt$CricketHome$6.onWideToggled(store, scope, ((Boolean) value));
            case 2: return GesturesPageKt$GesturesPage$1.setTabStripMode(store, scope, (String) value);
            case 3: return GesturesPageKt$GesturesPage$1.setDrawerKeyboardEnabled(store, scope, ((Boolean) value));
            case 4: return HomeKt$SwipeTodoCard$1.submitTodo(store, scope, (f0_2) value);
            case 5: return LauncherSettingsKt$LauncherSettings$4.onSidePanelToggled(store, scope, ((Boolean) value));
            case 6: return LauncherSettingsKt$LauncherSettings$5.onLocalLlmUrlChanged(store, scope, (String) value);
            case 7: return MissionKt$MissionEditor$3.toggleHardLock(store, scope, ((Boolean) value));
            case 8: return PlotUiKt$PlotHome$2.setAutoRefresh(store, scope, ((Boolean) value));
            case 9: return SmartKt$NovaSettings$1.setStillBackground(store, scope, ((Boolean) value));
            case 10: return HomeKt.HomeContentItem(store, scope, ((Integer) value));
            case 11: return LifeKt.onCountdownAdded(store, scope, (LocalDate) value);
            case 12: return SmartKt.changeSwipeForApp(store, scope, (AppInfo) value);
            // Kind 13, and any kind above 13 or below 0, lands here. Kind 12 and this branch both
            // take an AppInfo but call different handlers.
            default: return SmartKt.toggleBannedApp(store, scope, (AppInfo) value);
        }
    }
}
