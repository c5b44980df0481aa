/*
 * Wraps one of five app actions as a parameterless W4.a_2 callback, chosen by an int fixed at
 * construction. The constructor stores an AppInfo and two W.i0_2 values. invoke() later hands them
 * to the chosen static handler reordered as (first, second, app), and returns that handler's
 * result unchanged.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;

// No-argument callback capturing an AppInfo and two state holders;
// the selector picks the app action it runs.
public final class AppInfoThunk implements W4.a_2 {

    public final int selector; public final AppInfo app; public final W.i0_2 first; public final W.i0_2 second;

    // 0:LauncherKt$LauncherRootInner$27$2$1$7 1:LauncherKt$LauncherRootInner$27$2$1$7 2:LauncherKt$LauncherRootInner$27$2$1$7 3:LauncherKt$LauncherRootInner$27$2$1$7 other:NotificationCaptureSettingsKt$NotificationCaptureSettings$1
    public AppInfoThunk(final AppInfo app, final W.i0_2 first, final W.i0_2 second, final int selector) {
        this.selector = selector; this.app = app; this.first = first; this.second = second;
    }

    @Override public Object invoke() {
        // Selectors 0 to 3 match exactly. Every other value, for example 4, -1 or 99, falls to
        // default and runs excludeAppInfo, so an out-of-range selector is never rejected.
        switch (selector) {
            case 0:        return LauncherKt$LauncherRootInner$27$2$1$7.createFolderAction(first, second, app);
            case 1:        return LauncherKt$LauncherRootInner$27$2$1$7.createTimeLimitAction(first, second, app);
            case 2:        return LauncherKt$LauncherRootInner$27$2$1$7.createLimitAction(first, second, app);
            case 3:        return LauncherKt$LauncherRootInner$27$2$1$7.createRenameAction(first, second, app);
            default: return NotificationCaptureSettingsKt$NotificationCaptureSettings$1
                    .excludeAppInfo(first, second, app);
        }
    }
}
