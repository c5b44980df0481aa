package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Store;

// One-argument callback capturing (Store, DsSnack) and forwarding
// a String key to a top-level Kotlin function.
public final class StoreSnackFn implements W4.c_2 {

    public final int selector; public final Store store; public final DsSnack snack;

    public StoreSnackFn(final Store store, final DsSnack snack, final int selector) {
        this.selector = selector; this.store = store; this.snack = snack;
    }

    /**
     * p1 is cast to String, so any other type throws ClassCastException. Selector 0 shows a snack,
     * and any other value toggles a pin with a snack.
     */
    @Override public Object invoke(Object p1) {
        switch (selector) {
            case 0:
                return HomeKt.ShowSnack(store, snack, (String) p1);
            default:
                return SettingsKt.togglePinWithSnack(store, snack, (String) p1);
        }
    }
}
