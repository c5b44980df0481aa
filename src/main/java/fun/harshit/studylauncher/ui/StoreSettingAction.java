/*
 * Binds a Store and a key for a one-argument invoke. Variant 0 passes them with a String to
 * LauncherSettingsKt.setGesture; any other variant passes them with an unboxed Boolean to
 * SmartKt.toggleHiddenPart, where a null argument throws on unboxing.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

public final class StoreSettingAction implements W4.c_2 {
    public final int variant;
    public final Store store;
    public final String key;

    public StoreSettingAction(Store store, String key, int variant) {
        this.variant = variant;
        this.store = store;
        this.key = key;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.variant) {
            case 0: return LauncherSettingsKt.setGesture(this.store, this.key, (String) o);
            default: return SmartKt.toggleHiddenPart(this.store, this.key, ((Boolean) o).booleanValue());
        }
    }
}
