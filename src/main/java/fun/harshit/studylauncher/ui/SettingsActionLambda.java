/*
 * Binds an h5.A_2 and a W.i0_2. When invoked with no arguments, it passes both to one of three
 * calls: runOnDeviceModelTest for kind 0, lockPc for kind 1 and findMyPc for any other kind.
 */
package fun.harshit.studylauncher.ui;

public final class SettingsActionLambda implements W4.a_2 {
    public final int kind;
    public final h5.A_2 source;
    public final W.i0_2 scope;

    /**
     * The h5.A_2 is kept in the field named source and the W.i0_2 in scope. kind comes last.
     */
    public SettingsActionLambda(h5.A_2 coroutineScope, W.i0_2 mutableState, int n) {
        this.kind = n;
        this.source = coroutineScope;
        this.scope = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return PcKt$PcCard$controls$1.findMyPc(this.source, this.scope);
            }
            case 1: {
                return PcKt$PcCard$controls$1.lockPc(this.source, this.scope);
            }
            case 0: 
        }
        return LauncherSettingsKt$LauncherSettings$5.runOnDeviceModelTest(this.source, this.scope);
    }
}
