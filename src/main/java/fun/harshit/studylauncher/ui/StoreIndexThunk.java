/*
 * Binds a store and an integer index into a no-argument callback. The kind code picks one of eight
 * handlers, and each receives the store and then the index.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;
import functions.NoArgFunction;

/** Binds a {@link Store} with an index to a no-arg callback. */
public final class StoreIndexThunk implements NoArgFunction {

    public final int kind;
    public final Store store;
    /**
     * Passed through unchanged; this class does no bounds check against the store.
     */
    public final int index;

    public StoreIndexThunk(Store store, int index, int kind) {
        this.kind = kind;
        this.store = store;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 6 each map to one handler. Any higher or negative code reaches onStoreItem,
        // so a stale number still calls something rather than failing.
        switch (kind) {
            case 0:
                return AgentUiKt$AiChat$4$1$1.run(store, index);
            case 1:
                return HomeKt$SwipeTodoCard$1$1$1.run(store, index);
            case 2:
                return LauncherSettingsKt$LauncherSettings$2$1.run(store, index);
            case 3:
                return LauncherSettingsKt$LauncherSettings$2$6.run(store, index);
            case 4:
                return LauncherSettingsKt$LauncherSettings$5$1.run(store, index);
            case 5:
                return LifeKt$MoodCard$1.run(store, index);
            case 6:
                return SmartKt$NovaSettings$1$3.run(store, index);
            default:
                return AgentUiKt.onStoreItem(store, index);
        }
    }
}
