/*
 * Pairs a store with a string key and a selector, delaying one of ten store-and-key calls until
 * invoke, which returns that call's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

/** Deferred call that passes the store and a string key to the handler picked by {@code caseIndex}. */
public final class StoreKeyThunk implements functions.NoArgFunction {
    public final Store store;
    public final String key;
    public final int caseIndex;

    public StoreKeyThunk(Store store, String key, int caseIndex) {
        this.store = store;
        this.key = key;
        this.caseIndex = caseIndex;
    }

    @Override public Object invoke() {
        // Cases 0 to 3 go to HomeKt$SwipeTodoCard$1, 4 and 5 to LifeKt classes, 6 to SmartKt, and
        // 7 and 8 to DsExtra4aKt; 9 and every other value reach HomeKt.n0.
        switch (caseIndex) {
            case 0:  return HomeKt$SwipeTodoCard$1.c(store, key);
            case 1:  return HomeKt$SwipeTodoCard$1.h(store, key);
            case 2:  return HomeKt$SwipeTodoCard$1.g(store, key);
            case 3:  return HomeKt$SwipeTodoCard$1.e(store, key);
            case 4:  return LifeKt$HabitsCard$1.d(store, key);
            case 5:  return LifeKt$HabitsCard$1$2.a(store, key);
            case 6:  return SmartKt$CleanupSettings$3$1$2.a(store, key);
            case 7:  return DsExtra4aKt.d(store, key);
            case 8:  return DsExtra4aKt.a(store, key);
            default: return HomeKt.n0(store, key);
        }
    }
}
