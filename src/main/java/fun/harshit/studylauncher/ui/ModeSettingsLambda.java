package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.Mode;

/**
 * No-arg action that applies the captured mode to the captured state.
 * kind 0 = routine builder, otherwise the modes settings.
 */
public final class ModeSettingsLambda implements W4.a_2 {
    public final int kind;
    public final Mode mode;
    public final W.i0_2 onChange;

    public ModeSettingsLambda(Mode mode, W.i0_2 onChange, int kind) {
        this.kind = kind;
        this.mode = mode;
        this.onChange = onChange;
    }

    @Override
    public Object invoke() {
        // Only kind 0 selects the routine builder. Every other value routes to the modes settings
        // click with the same mode and state.
        switch (kind) {
            case 0: return LauncherSettingsKt$RoutineBuilder$3$1$10.selectMode(mode, onChange);
            default: return SmartKt$ModesSettings$1.onModeClick(mode, onChange);
        }
    }
}
