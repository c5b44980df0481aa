/*
 * Packs a store, an app entry and two mutable states into a no-argument callback. On invoke, the
 * kind code picks one of two launcher functions, and all four captured values go to it in the same
 * order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;
import functions.NoArgFunction;
import runtime.MutableState;

/** Binds a {@link Store} and an {@link AppInfo} to a no-arg callback. */
public final class AppInfoLauncherAction implements NoArgFunction {

    public final int kind;
    public final Store store;
    public final AppInfo info;
    public final MutableState first;
    public final MutableState second;

    public AppInfoLauncherAction(
            Store store,
            AppInfo info,
            MutableState first,
            MutableState second,
            int kind
    ) {
        this.kind = kind;
        this.store = store;
        this.info = info;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kind 0 saves the rename. Every other value, negative ones included, falls through to
        // toggleFolderMembership, so an unexpected code still runs an action instead of failing.
        switch (kind) {
            case 0:
                return LauncherKt.saveAppRename(store, info, first, second);
            default:
                return LauncherKt.toggleFolderMembership(store, info, first, second);
        }
    }
}
