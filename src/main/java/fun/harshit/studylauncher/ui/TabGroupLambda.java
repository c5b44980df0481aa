package fun.harshit.studylauncher.ui;

/**
 * Applies the semantics of a tab group entry to the received semantics receiver.
 * kind 0 = compact tab bar, otherwise the tab group bar.
 */
public final class TabGroupLambda implements W4.c_2 {
    public final int kind;
    public final boolean flag;
    public final TabGroup group;

    /**
     * The parameter named coerced is stored as flag and passed first to both applySemantics
     * targets.
     */
    public TabGroupLambda(boolean coerced, TabGroup group, int kind) {
        this.kind = kind;
        this.flag = coerced;
        this.group = group;
    }

    @Override
    public Object invoke(Object dialogState) {
        // A receiver of any other type than N0.A_2 throws ClassCastException here, before any
        // semantics are applied.
        N0.A_2 state = (N0.A_2) dialogState;
        switch (kind) {
            case 0: return TabBarKt$TabBarCompact$2$1$1$icon$1$1.applySemantics(flag, group, state);
            default: return TabBarKt$TabGroupBar$3$2$1$1.applySemantics(flag, group, state);
        }
    }
}
