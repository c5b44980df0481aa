/*
 * A zero-argument invoke that hands one captured e.h_2 to one of six static launch routines chosen
 * by kind. Kind 0 calls the LibraryPane launchPicker, kinds 1 and 2 call the LauncherSettings
 * launchExport and launchImport, and kinds 3 and 4 call the RoutinesSettings and SearchResults
 * launchRequest.
 */
package fun.harshit.studylauncher.ui;

import W4.a_2;
import e.h_2;

public final class PaneSupplier implements a_2 {

    public final int kind;
    public final h_2 state;

    public PaneSupplier(h_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {

            case 0:
                return BooksUiKt$LibraryPane$3$1
                        .launchPicker(state);

            case 1:
                return LauncherSettingsKt$LauncherSettings$10$1
                        .launchExport(state);

            case 2:
                return LauncherSettingsKt$LauncherSettings$10$1
                        .launchImport(state);

            case 3:
                return LauncherSettingsKt$RoutinesSettings$3
                        .launchRequest(state);

            case 4:
                return SearchKt$SearchResults$3$1$8
                        .launchRequest(state);

            // Every value past 4, and any negative, reaches SmartKt$SmartSettings$2.launchRequest,
            // so an out-of-range kind still runs this routine instead of failing.
            default:
                return SmartKt$SmartSettings$2
                        .launchRequest(state);
        }
    }
}
