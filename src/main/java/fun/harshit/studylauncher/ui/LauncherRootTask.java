/*
 * Captures the store, an app's AppInfo, a snack handle and a scope, so that a no-argument invoke
 * calls togglePin for kind 0 or toggleHidden for any other kind. Both handlers receive the same
 * four values in the same order.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.a_2;
import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;

public final class LauncherRootTask implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Store store; public final AppInfo appInfo; public final DsSnack snack; public final i0_2 scope;
    public LauncherRootTask(Store store, AppInfo appInfo, DsSnack snack, i0_2 scope, int kind) {
        this.kind = kind; this.store = store; this.appInfo = appInfo; this.snack = snack; this.scope = scope;
    }
    @Override public Object invoke() {
        switch (kind) {
            case 0: return LauncherKt$LauncherRootInner$27$2.togglePin(store, appInfo, snack, scope);
            // Reached by every kind except 0, so only kind 0 selects the pin toggle.
            default: return LauncherKt$LauncherRootInner$27$2.toggleHidden(store, appInfo, snack, scope);
        }
    }
}
