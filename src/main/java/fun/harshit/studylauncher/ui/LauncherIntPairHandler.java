package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

// Passes a pair of ints and the store to one of two launcher handlers, chosen by variant.
public final class LauncherIntPairHandler implements W4.e_2 {
    public final int variant;
    public final Store store;

    public LauncherIntPairHandler(Store store, int variant) {
        this.variant = variant;
        this.store = store;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both arguments are cast to Integer and nulls pass the cast. Any variant other than 0
        // takes the other pair handler.
        switch (variant) {
            case 0:
                return LauncherKt$LauncherRootInner$22.handlePair(store, (Integer) first, (Integer) second);
            default:
                return LauncherKt$LauncherRootInner$22.handleOtherPair(store, (Integer) first, (Integer) second);
        }
    }
}
