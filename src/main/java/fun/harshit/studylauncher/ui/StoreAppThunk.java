package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.Store;

// No-argument callback capturing a Store, an AppInfo, an int and a
// state holder, forwarded to a top-level Kotlin function:
//
//   0: LauncherKt$LauncherRootInner$30$3$1.applyOpenLimit
//   other: LauncherKt$LauncherRootInner$31$3$1.applyTimeLimit
public final class StoreAppThunk implements W4.a_2 {
    public final int selector;
    public final Store store;
    public final AppInfo app;
    public final int index;
    public final W.i0_2 state;

    /**
     * The index is passed to the handler unchanged.
     */
    public StoreAppThunk(Store store, AppInfo app, int index, W.i0_2 state, int selector) {
        this.store = store;
        this.app = app;
        this.index = index;
        this.state = state;
        this.selector = selector;
    }

    @Override
    public Object invoke() {
        // Selector 0 applies an open limit, and any other value applies a time limit. Both take
        // store, app, index and state in constructor order.
        switch (selector) {
            case 0:
                return LauncherKt$LauncherRootInner$30$3$1.applyOpenLimit(store, app, index, state);
            default:
                return LauncherKt$LauncherRootInner$31$3$1.applyTimeLimit(store, app, index, state);
        }
    }
}
