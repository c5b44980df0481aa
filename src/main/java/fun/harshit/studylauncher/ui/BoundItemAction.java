/*
 * Pairs one captured item and an int slot with the composer and change bits supplied at call time,
 * and sends all four to one of five card or icon functions picked by index. The item is stored as
 * Object, so each branch casts it to the type its target expects; an index paired with the wrong
 * item type throws ClassCastException.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.SuiteRow;
import fun.harshit.studylauncher.data.FeedState;
import fun.harshit.studylauncher.data.GitaVerse;
import fun.harshit.studylauncher.data.Paper;
import fun.harshit.studylauncher.data.PaperPos;

public final class BoundItemAction implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final Object item;
    public final int slot;

    public BoundItemAction(Object item, int slot, int index) {
        this.index = index;
        this.item = item;
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.index;
        W.o_2 composer = (W.o_2) composerArg;
        // A null second argument throws NullPointerException on unboxing, before any branch runs.
        int changed = (Integer) changedArg;
        switch (index) {
            case 0:
                return BooksGitaKt.recomposeVerseCard((GitaVerse) item, slot, composer, changed);
            case 1:
                return ForYouKt.invokeMailPanel((FeedState) item, slot, composer, changed);
            case 2:
                return StrategiesUiKt.SummaryCard2((Paper.State) item, slot, composer, changed);
            case 3:
                return StrategiesUiKt.posPill((PaperPos) item, slot, composer, changed);
            default:
                return SuiteUiKt.drawSuiteIcon((SuiteRow) item, slot, composer, changed);
        }
    }
}
