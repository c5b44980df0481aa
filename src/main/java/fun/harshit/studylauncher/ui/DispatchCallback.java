/*
 * Routes a one-argument callback to one of sixteen handlers across the UI, chosen by kind. Each
 * handler gets the two captured W.i0_2 values and the argument, cast to the type that handler
 * expects. The store value always comes first and the state value second. The handler's return
 * value passes straight back to the caller.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.PaperStrategy;

public final class DispatchCallback implements W4.c_2 {
    // Selects which callback body this instance runs.
    public final int kind;
    public final W.i0_2 state;
    public final W.i0_2 store;

    /**
     * The parameter order differs from the call order. storeState is stored in store and
     * valueState in state, and invoke then passes store first. So new DispatchCallback(4, a, b)
     * calls selectFilter(a, b, text).
     */
    public DispatchCallback(int kind, W.i0_2 storeState, W.i0_2 valueState) {
        this.kind = kind;
        this.store = storeState;
        this.state = valueState;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        W.i0_2 second = this.state;
        W.i0_2 first = this.store;
        // The argument type depends on kind. kinds 0 to 5, 8, 9 and 14 expect a String, kinds 6, 7
        // and 10 to 12 an AppInfo, and kind 13 a PaperStrategy. Any other kind, including
        // negatives, reaches the default and expects a W.J_2. A wrong type throws
        // ClassCastException.
        switch (i) {
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$1.invoke$applyDefaults(first, second, (String) obj);
            case 1:
                return DrawerKt$AppDrawer$5.invoke$lambda$17$lambda$16$lambda$15$lambda$14(first, second, (String) obj);
            case 2:
                return HiddenViewerKt$HiddenViewerScreen$4$3$3.invoke$onCloseResult(first, second, (String) obj);
            case 3:
                return ShizukuSettingsKt$ShizukuSettingsBody$6.invoke$lambda$6$onAllowedAppSelected(first, second, (String) obj);
            case 4:
                return StudyToolsKt$PatternMapCard$2.invoke$selectFilter(first, second, (String) obj);
            case 5:
                return HiddenViewerKt.invoke$handleTakeOverError(first, second, (String) obj);
            case 6:
                return LauncherSettingsKt.invoke$selectTriggerApp(first, second, (AppInfo) obj);
            case 7:
                return LauncherSettingsKt.invoke$selectActionApp(first, second, (AppInfo) obj);
            case 8:
                return MediaSpotifyUiKt.invoke$lambda$3$onSearchQueryChanged(first, second, (String) obj);
            case 9:
                return MediaUiKt.invoke$updateMediaTabQuery(first, second, (String) obj);
            case 10:
                return MissionKt.invoke$lambda$48$lambda$47$pickAppForMission(first, second, (AppInfo) obj);
            case 11:
                return SmartKt.invoke$onModeAppToggled(first, second, (AppInfo) obj);
            case 12:
                return SmartKt.invoke$lambda$14$lambda$13$lambda$3(first, second, (AppInfo) obj);
            case 13:
                return StrategiesUiKt.invoke$strategiesTabRow(first, second, (PaperStrategy) obj);
            case 14:
                return YouTubeUiKt.invoke$libraryTagEdit(first, second, (String) obj);
            default:
                return YouTubeUiKt.invoke$playerSideEffect(first, second, (W.J_2) obj);
        }
    }
}
