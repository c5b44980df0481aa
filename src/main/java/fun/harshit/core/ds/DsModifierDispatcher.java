/*
 * Replays one of twelve single-argument functions, each of which reads the shared state field
 * together with the scope passed to invoke. Branches 0 and 2 to 9 cast the scope to p0.Q, while
 * branch 1, branch 10 and the default branch cast it to r0.f_2. The caller must therefore pass a
 * scope of the type its index expects, or the cast throws ClassCastException.
 */
package fun.harshit.core.ds;

import W.o1;

import W4.c_2;

/** Graphics-layer and draw lambdas that read a state; {@code caseIndex} picks the one to call. */
public final class DsModifierDispatcher implements c_2 {
    /**
     * Values 0 to 10 have their own branches; any other value draws the row background through
     * DsGroupedKt.
     */
    public final int caseIndex;
    /**
     * The same state object is handed to every target; it is the only data this class holds
     * besides the index.
     */
    public final o1 state;

    public DsModifierDispatcher(o1 state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.caseIndex) {
            case 0:
                return DsClarityOverlaysKt$dsScaleBehindSheet$1.applyBehindScale(this.state, (p0.Q) scope);
            case 1:
                return DsClarityStyleKt$clarityHighlight$1.drawHighlightRect(this.state, (r0.f_2) scope);
            case 2:
                return DsComponentsKt$dsPressable$1.applyPressScale(this.state, (p0.Q) scope);
            case 3:
                return DsControlsKt$DsDropdown$2$2.applyMenuScale(this.state, (p0.Q) scope);
            case 4:
                return DsClarityComponentsKt.sectionHeader(this.state, (p0.Q) scope);
            case 5:
                return DsClarityComponentsKt.empty(this.state, (p0.Q) scope);
            case 6:
                return DsClarityStatesKt.applyShownAlpha(this.state, (p0.Q) scope);
            case 7:
                return DsComponentsKt.switchRow(this.state, (p0.Q) scope);
            case 8:
                return DsComponentsKt.buttonDraw(this.state, (p0.Q) scope);
            case 9:
                return DsComponentsKt.sectionDraw(this.state, (p0.Q) scope);
            case 10:
                return DsControlsKt.drawTabIndicator(this.state, (r0.f_2) scope);
            default:
                return DsGroupedKt.drawRowBackground(this.state, (r0.f_2) scope);
        }
    }
}
