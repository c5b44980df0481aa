/*
 * Binds a Store, a list and a changedFlags int to one of seven targets, one in GesturesPageKt and
 * the rest in SmartKt. Each target receives (store, list, changedFlags, first argument as W.o_2,
 * second argument unboxed from Integer). Kind is always supplied by the caller, so the two
 * constructors differ only in accepting store and list in either order, and both yield the same
 * fields and the same dispatch.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class SwitchStoreListCallback implements W4.e_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Store store;
    public final List list;
    public final int changedFlags;

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.kind;
        W.o_2 composer = (W.o_2) first;
        // The unboxing happens before the switch, so a null second argument throws
        // NullPointerException for every kind.
        int intValue = ((Integer) second).intValue();
        // Kinds 0–5 name one target each; 6 and any other value call screenTimeCardRefresh. For
        // example, kind 3 runs SmartKt.cleanupSettingsUpdate.
        switch (i) {
            case 0:
                return GesturesPageKt.gesturesPageContent(this.store, this.list, this.changedFlags, composer, intValue);
            case 1:
                return SmartKt.modesSettingsUpdate(this.store, this.list, this.changedFlags, composer, intValue);
            case 2:
                return SmartKt.homeLayoutSettingsUpdate(this.store, this.list, this.changedFlags, composer, intValue);
            case 3:
                return SmartKt.cleanupSettingsUpdate(this.store, this.list, this.changedFlags, composer, intValue);
            case 4:
                return SmartKt.smartSettingsUpdate(this.store, this.list, this.changedFlags, composer, intValue);
            case 5:
                return SmartKt.screenTimeCardRecompose(this.store, this.list, this.changedFlags, composer, intValue);
            default:
                return SmartKt.screenTimeCardRefresh(this.store, this.list, this.changedFlags, composer, intValue);
        }
    }

    public SwitchStoreListCallback(Store store, List list, int changedFlags, int kind) {
        this.kind = kind;
        this.store = store;
        this.list = list;
        this.changedFlags = changedFlags;
    }

    /**
     * Same effect as the constructor above. Swapping the store and list arguments does not change
     * which method runs, because kind is passed explicitly.
     */
    public SwitchStoreListCallback(List list, Store store, int changedFlags, int kind) {
        this.kind = kind;
        this.list = list;
        this.store = store;
        this.changedFlags = changedFlags;
    }
}
