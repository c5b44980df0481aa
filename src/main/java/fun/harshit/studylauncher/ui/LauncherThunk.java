/*
 * No-argument callback that passes a stored f0_2 value and a Store to one of four saveToStore
 * functions, picked by kind.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.Store;

import kotlin.jvm.functions.Function0;

public final class LauncherThunk implements Function0 {
    public final int kind;
    public final Store store;
    public final f0_2 scope;

    /**
     * This two-argument form always sets kind 0 and takes the f0_2 value before the store, unlike
     * the three-argument form.
     */
    public LauncherThunk(f0_2 intStateRef, Store store) {
        this.kind = 0;
        this.scope = intStateRef;
        this.store = store;
    }

    public LauncherThunk(Store store, int i, f0_2 intStateRef) {
        this.kind = i;
        this.store = store;
        this.scope = intStateRef;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return LauncherKt$LauncherRootInner$22.saveToStore(scope, store);
            case 1: return LauncherKt$LauncherRootInner$22$8$1$1$2.saveToStore(scope, store);
            case 2: return LauncherKt$LauncherRootInner$22$8$1$1$6.saveToStore(scope, store);
            // Any kind other than 0, 1 or 2 reaches the WaterCard variant.
            default: return LifeKt$WaterCard$1.saveToStore(scope, store);
        }
    }
}
