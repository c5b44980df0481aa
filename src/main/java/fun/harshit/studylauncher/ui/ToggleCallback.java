/*
 * One-argument callback for settings toggles that passes a captured W.i0_2 holder and f0_2 holder,
 * along with the new value, to one of eight handlers chosen by kind. Most kinds take a Boolean.
 * Kind 3 takes a Routine, and kind 5 takes a Map.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.Routine;

import java.util.Map;

public final class ToggleCallback implements W4.c_2 {
    public final int kind;
    public final W.i0_2 scope;
    public final f0_2 state;

    public ToggleCallback(W.i0_2 scope, f0_2 state, int i) {
        this.kind = i;
        this.scope = scope;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        // Wrong argument types throw ClassCastException, and a null Boolean throws
        // NullPointerException on unboxing. Null Routine or Map values pass through to their
        // handlers.
        switch (this.kind) {
            case 0:
                boolean paused = ((Boolean) arg).booleanValue();
                return NotificationCaptureSettingsKt$NotificationCaptureSettings$1.onPausedChanged(this.scope, this.state, paused);
            case 1:
                boolean haptics = ((Boolean) arg).booleanValue();
                return IslandDiagnosticsKt.onHapticsChanged(this.scope, this.state, haptics);
            case 2:
                boolean reduceMotion = ((Boolean) arg).booleanValue();
                return IslandDiagnosticsKt.onReduceMotionChanged(this.scope, this.state, reduceMotion);
            case 3:
                Routine routine = (Routine) arg;
                return LauncherSettingsKt.onRoutineSaved(this.scope, this.state, routine);
            case 4:
                boolean places = ((Boolean) arg).booleanValue();
                return SleepPlacesSettingsKt.onPlacesChanged(this.scope, this.state, places);
            case 5:
                // The Map is used as a raw type, so its keys and values are not type-checked here.
                Map grants = (Map) arg;
                return SmsCallsSettingsKt.onSmsPermissionResult(this.scope, this.state, grants);
            case 6:
                boolean calls = ((Boolean) arg).booleanValue();
                return SmsCallsSettingsKt.onCallsToggled(this.scope, this.state, calls);
            // Kinds 7 and above, or negative kinds, are handled as the contacts toggle.
            default:
                boolean contacts = ((Boolean) arg).booleanValue();
                return SmsCallsSettingsKt.onContactsToggled(this.scope, this.state, contacts);
        }
    }
}
