/*
 * Pairs an AppInfo with actions and, on invoke, passes both to one of four helpers picked by kind.
 * Every kind above 2, and every negative kind, reaches openAppMenu.
 */
package fun.harshit.studylauncher.ui.home2;

import fun.harshit.studylauncher.data.AppInfo;

public final class AppActionSupplier implements W4.a_2 {
    public final int kind;
    public final AppInfo info;
    public final H2Actions actions;

    public AppActionSupplier(AppInfo info, H2Actions actions, int kind) {
        this.kind = kind;
        this.info = info;
        this.actions = actions;
    }

    /**
     * Sets the same fields as the other constructor, with the first two parameters swapped.
     * Because AppInfo and H2Actions are different types, a call resolves to one constructor in
     * either order and yields an identical object.
     */
    public AppActionSupplier(H2Actions actions, AppInfo info, int kind) {
        this.kind = kind;
        this.actions = actions;
        this.info = info;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2NestedKt$AssistantWide$1.launchKeelOrLife(this.info, this.actions);
            case 1: return Home2ScreenKt.onPackageTileTap(this.info, this.actions);
            case 2: return Home2TilesKt.launchApp(this.info, this.actions);
            default: return Home2TilesKt.openAppMenu(this.info, this.actions);
        }
    }
}
