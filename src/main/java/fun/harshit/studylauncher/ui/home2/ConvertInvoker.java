/*
 * Holds only kind and converts one argument through one of seven static helpers. Kinds 0 and 1
 * expect an Integer, kinds 2 and 3 expect a k_2, and kind 4 or any other kind expects a String.
 */
package fun.harshit.studylauncher.ui.home2;

import J4.k_2;

import W4.c_2;

public final class ConvertInvoker implements c_2 {
    public final int kind;

    public ConvertInvoker(int kind) {
        this.kind = kind;
    }

    /**
     * Each cast runs at invoke time, so an argument of the wrong type for the kind throws
     * ClassCastException.
     */
    @Override public final Object invoke(Object value) {
        switch (kind) {
            case 0: return Home2ScreenKt.isDockVisible((Integer) value);
            case 1: return Home2ScreenKt.headerStripVisible((Integer) value);
            case 2: return Home2SearchModel.scoreValueOf((k_2) value);
            case 3: return Home2SearchModel.titleKeyOf((k_2) value);
            case 4: return Home2SearchModel.transformWord((String) value);
            case 5: return Home2SettingsKt.searchSettings((String) value);
            default: return Home2SettingsKt.pageName((String) value);
        }
    }
}
