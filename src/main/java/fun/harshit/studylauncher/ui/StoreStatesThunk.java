/*
 * Defers a Store-and-two-holder action until invoke(). That call passes (store, first, second), in
 * constructor order, to onAddTeam for selector 0 or to onSavePinClicked for any other value,
 * including negatives, and returns the handler's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

// No-argument callback capturing a Store and two state holders:
//
//   0 → CricketUiKt$CricketHome$6.onAddTeam
//   other → LauncherSettingsKt$LauncherSettings$9.onSavePinClicked
public final class StoreStatesThunk implements W4.a_2 {

    public final int selector; public final Store store; public final W.i0_2 first; public final W.i0_2 second;

    public StoreStatesThunk(final Store store, final W.i0_2 first, final W.i0_2 second,
                            final int selector) {
        this.selector = selector; this.store = store; this.first = first; this.second = second;
    }

    @Override public Object invoke() {
        switch (selector) {
            case 0:        return CricketUiKt$CricketHome$6.onAddTeam(store, first, second);
            default: return LauncherSettingsKt$LauncherSettings$9
                    .onSavePinClicked(store, first, second);
        }
    }
}
