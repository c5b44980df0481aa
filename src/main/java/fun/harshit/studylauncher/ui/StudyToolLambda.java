package fun.harshit.studylauncher.ui;

/**
 * No-arg action that runs the captured action together with the captured state.
 * kind 0 = pinned row, 1 = strategies, otherwise study tools.
 */
public final class StudyToolLambda implements W4.a_2 {
    public final int kind;
    public final W4.a_2 action;
    public final W.i0_2 state;

    public StudyToolLambda(W4.a_2 action, W.i0_2 state, int kind) {
        this.kind = kind;
        this.action = action;
        this.state = state;
    }

    @Override
    public Object invoke() {
        // All three kinds get identical arguments, so only kind picks whose closeMenuThen runs.
        // Any value other than 0 or 1 picks study tools.
        switch (kind) {
            case 0: return DrawerKt$PinnedRow$5.closeMenuThen(action, state);
            case 1: return StrategiesUiKt.closeMenuThen(action, state);
            default: return StudyToolsKt.closeMenuThen(action, state);
        }
    }
}
