/*
 * Turns a Boolean result into a call on one of four settings handlers, each given the captured
 * e.h_2 prefs object and state holder. Index 0 goes to the sleep places location handler, and 1 to
 * 3 go to the SMS, calls and contacts handlers in that order.
 */
package fun.harshit.studylauncher.ui;

public final class SettingsToggleCallback implements W4.c_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final e.h_2 prefs;
    public final W.i0_2 state;

    public SettingsToggleCallback(e.h_2 prefs, W.i0_2 state, int index) {
        this.index = index;
        this.prefs = prefs;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        int index = this.index;
        boolean enabled = (Boolean) value;
        switch (index) {
            case 0:
                return SleepPlacesSettingsKt$SleepPlacesSettings$1.onLocationToggled(prefs, state, enabled);
            case 1:
                return SmsCallsSettingsKt$SmsCallsSettings$1.onSmsPermissionResult(prefs, state, enabled);
            case 2:
                return SmsCallsSettingsKt$SmsCallsSettings$1.onCallsPermissionResult(prefs, state, enabled);
            // Index 3 and any value outside 0 to 2 reach the contacts handler.
            default:
                return SmsCallsSettingsKt$SmsCallsSettings$1.onContactsPermissionResult(prefs, state, enabled);
        }
    }
}
