package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Likely;

/** No-argument action that hands a {@link Likely} problem to a callback; {@code kind} selects the screen. */
public final class LikelyAction implements W4.a_2 {
    public final int kind;
    public final W4.c_2 onSelect;
    public final Likely likely;

    public LikelyAction(W4.c_2 onSelect, Likely likely, int kind) {
        this.kind = kind;
        this.onSelect = onSelect;
        this.likely = likely;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 uses the pattern-map selection. Any other kind runs pickProblem with the
        // same callback and problem.
        switch (this.kind) {
            case 0:
                return StudyToolsKt$PatternMapCard$2$4$1.selectProblem(this.onSelect, this.likely);
            default:
                return StudyToolsKt$PlanDialog$2.pickProblem(this.onSelect, this.likely);
        }
    }
}
