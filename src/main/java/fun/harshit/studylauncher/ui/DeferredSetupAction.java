/*
 * Wraps one of five deferred UI calls behind a no-argument invoke. Each constructor captures an
 * owner, an index and a state object. invoke later uses the variant number to choose the target
 * method and casts the captured objects to the types that method takes.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import fun.harshit.studylauncher.data.Store;

import java.util.Map;

public final class DeferredSetupAction implements W4.a_2 {
    public final int variant;
    public final int index;
    public final Object owner;
    public final Object state;

    public DeferredSetupAction(Object owner, int index, Object state, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.index = index;
        this.state = state;
    }

    /**
     * Fixes the variant at 4, which invoke sends to the default branch, so the two captured states
     * reach the Gita chapter-list call in index, state, owner order.
     */
    public DeferredSetupAction(int index, W.i0_2 state, W.i0_2 owner) {
        this.variant = 4;
        this.index = index;
        this.owner = owner;
        this.state = state;
    }

    @Override // W4.a_2
    public final Object invoke() {
        // Only 0 to 3 are matched explicitly; every other value, 4 and negatives included, takes
        // the default branch. A capture that doesn't match its branch fails with
        // ClassCastException here, not at construction.
        switch (this.variant) {
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$2$1$2.selectSaved((Saved) this.owner, this.index, (W.i0_2) this.state);
            case 1:
                return HomeKt$HomeContent$14$2$1$2.scrollToSection((Map) this.owner, this.index, (A.J_2) this.state);
            case 2:
                return LifeKt$WaterCard$1.invoke$addWaterAndRecord((Store) this.owner, this.index, (f0_2) this.state);
            case 3:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3.updateRule((g0.u_2) this.owner, this.index, (Rule) this.state);
            default:
                return BooksGitaKt.GitaChapterList$lambda$3(this.index, (W.i0_2) this.state, (W.i0_2) this.owner);
        }
    }
}
