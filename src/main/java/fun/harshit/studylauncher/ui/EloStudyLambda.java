/*
 * Renders one of two insight cards from the same captured insights, selection callback and flags
 * when invoked with a composer and an Integer. Kind 0 shows the Elo boost card and any other kind
 * shows the pattern map card.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.InsightsState;

public final class EloStudyLambda implements W4.e_2 {
    public final InsightsState insights;
    public final W4.c_2 onSelect;
    public final int kind;
    public final int flags;

    /**
     * kind is the last parameter here. Both cards receive the same three captured values, so
     * changing kind alone changes which card is drawn.
     */
    public EloStudyLambda(InsightsState insights, W4.c_2 onSelect, int flags, int kind) {
        this.kind = kind;
        this.insights = insights;
        this.onSelect = onSelect;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        W.o_2 composer = (W.o_2) composerArg;
        int changedValue = (Integer) changedArg;
        switch (kind) {
            // Any kind other than 0 ends up here.
            default: {
                W4.c_2 onSelect = this.onSelect;
                int flags = this.flags;
                return StudyToolsKt.showPatternMapCard(this.insights, onSelect, flags, composer, changedValue);
            }
            case 0: {
                W4.c_2 onSelect = this.onSelect;
                int flags = this.flags;
                return EloBoostKt.renderEloBoostCard(this.insights, onSelect, flags, composer, changedValue);
            }
        }
    }
}
