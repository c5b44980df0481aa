/*
 * Two-argument callback that replays a Store, a StudyState and a slot number into one of four
 * functions in NovaKt and SettingsKt, with kind picking the target. The two invoke arguments are
 * appended after the stored values.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyState;

public final class StoreStateCallback implements W4.e_2 {
    public final int kind;
    public final Store store;
    public final StudyState state;
    public final int slot;

    public StoreStateCallback(Store store, StudyState state, int slot, int i) {
        this.kind = i;
        this.store = store;
        this.state = state;
        this.slot = slot;
    }

    /**
     * Mirror of the first constructor that takes state before store. Store and StudyState are
     * distinct types, so the compiler picks the overload from the argument types, and both
     * overloads build the same object.
     */
    public StoreStateCallback(StudyState state, Store store, int slot, int i) {
        this.kind = i;
        this.state = state;
        this.store = store;
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        W.o_2 composer = (W.o_2) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // Kinds 0 and 1 go to NovaKt and kind 2 to selfCheckBody. Any other value, negatives
        // included, goes to trackerBody.
        switch (this.kind) {
            case 0:
                return NovaKt.restartNovaBody(this.store, this.state, this.slot, composer, changed);
            case 1:
                return NovaKt.restartNovaPanel(this.store, this.state, this.slot, composer, changed);
            case 2:
                return SettingsKt.selfCheckBody(this.store, this.state, this.slot, composer, changed);
            default:
                return SettingsKt.trackerBody(this.store, this.state, this.slot, composer, changed);
        }
    }
}
