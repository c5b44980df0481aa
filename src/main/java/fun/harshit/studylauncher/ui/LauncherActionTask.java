/*
 * Binds an Android Context, an app's AppInfo and a scope, so that a no-argument invoke calls
 * openAppDetails for kind 0 or uninstallApp for any other kind.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import W.i0_2;
import W4.a_2;
import fun.harshit.studylauncher.data.AppInfo;

public final class LauncherActionTask implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Context context; public final AppInfo appInfo; public final i0_2 scope;
    public LauncherActionTask(Context context, AppInfo appInfo, i0_2 scope, int kind) {
        this.kind = kind; this.context = context; this.appInfo = appInfo; this.scope = scope;
    }
    @Override public Object invoke() {
        switch (kind) {
            case 0: return LauncherKt$LauncherRootInner$27$2.openAppDetails(context, appInfo, scope);
            // Any kind other than 0 reaches uninstallApp, so an unexpected kind value runs this
            // handler rather than failing.
            default: return LauncherKt$LauncherRootInner$27$2.uninstallApp(context, appInfo, scope);
        }
    }
}
