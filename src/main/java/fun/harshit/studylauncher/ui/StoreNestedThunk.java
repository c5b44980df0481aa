package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

/** Deferred call that passes the captured {@link Store} and an action to the handler
 *  picked by {@code caseIndex}: 0 → BlockedScreenKt$PauseScreen$2.d, otherwise MissionKt.k. */
public final class StoreNestedThunk implements functions.NoArgFunction {
    public final Store store;
    public final functions.NoArgFunction action;
    public final int caseIndex;

    public StoreNestedThunk(Store store, functions.NoArgFunction action, int caseIndex) {
        this.store = store;
        this.action = action;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        switch (caseIndex) {
            // action is handed on without being called here. Whether it runs is up to the handler.
            case 0:  return BlockedScreenKt$PauseScreen$2.d(store, action);
            // Every index other than 0 runs MissionKt.k.
            default: return MissionKt.k(store, action);
        }
    }
}
