/*
 * Captures one app entry and a one-argument callback. A no-argument invoke() passes both, callback
 * first, to the app action chosen by variant and returns its result. One class serves the family
 * row, notification cards, recent grid, home suggestions, quick jump and smart picks.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;

/**
 * No-arg dispatcher that passes a captured AppInfo and callback to one of
 * several app actions, chosen by variant.
 */
public final class AppInfoActionDispatcher implements W4.a_2 {
    public final AppInfo app;
    public final int variant;
    public final W4.c_2 onClick;

    public AppInfoActionDispatcher(W4.c_2 onClick, AppInfo app, int variant) {
        this.variant = variant;
        this.onClick = onClick;
        this.app = app;
    }

    /**
     * Takes the same two values in swapped order and fills the same fields, so either constructor
     * gives an identical dispatcher.
     */
    public AppInfoActionDispatcher(AppInfo app, W4.c_2 onClick, int variant) {
        this.variant = variant;
        this.app = app;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 8 each map to one case below. Any other value, such as 9 or -1, reaches
        // pickAppFromHome.
        switch (variant) {
            case 0:
                return FamilyRowKt$FamilyRow$3.notifyLaunch(onClick, app);
            case 1:
                return FamilyRowKt$FamilyRow$3.notifyOpen(onClick, app);
            case 2:
                return NovaKt$NotifCard$3.openApp(onClick, app);
            case 3:
                return NovaKt$NotifCard$3$1$1.openApp(onClick, app);
            case 4:
                return RecentAppsKt$RecentGrid$3.openAppMenu(onClick, app);
            case 5:
                return RecentAppsKt$RecentGrid$3.launchAppClick(onClick, app);
            case 6:
                return HomeKt.suggestedRow(onClick, app);
            case 7:
                return HomeKt.suggestedRowItem(onClick, app);
            case 8:
                return QuickJumpKt.jumpToApp(onClick, app);
            default:
                return SmartKt.pickAppFromHome(onClick, app);
        }
    }
}
