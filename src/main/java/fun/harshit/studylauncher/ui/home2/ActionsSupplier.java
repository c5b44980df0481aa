/*
 * Maps a fixed kind code to one of ten no-argument helpers, and each helper receives only the
 * stored actions.
 */
package fun.harshit.studylauncher.ui.home2;

public final class ActionsSupplier implements W4.a_2 {
    public final int kind;
    public final H2Actions actions;

    public ActionsSupplier(H2Actions actions, int kind) {
        this.kind = kind;
        this.actions = actions;
    }

    /**
     * The cases run from 8 down to 0, and their order in a switch has no effect. Any kind outside
     * 0–8, for example 9 or -1, falls through to openMediaTabFromTile.
     */
    @Override public final Object invoke() {
        switch (kind) {
            case 8: return Home2TilesKt.openPlanTab(this.actions);
            case 7: return Home2TilesKt.openMediaTab(this.actions);
            case 6: return Home2NestedKt.openNewsTab(this.actions);
            case 5: return Home2NestedKt.openMarketsTab(this.actions);
            case 4: return Home2NestedKt.openLifeTab(this.actions);
            case 3: return Home2NestedKt.openLifeTile(this.actions);
            case 2: return Home2NestedKt$NewsTile$5.selectNewsTab(this.actions);
            case 1: return Home2NestedKt$NewsTile$4.selectNewsTab(this.actions);
            case 0: return Home2NestedKt$AssistantWide$1.openLifeTab(this.actions);
            default: return Home2TilesKt.openMediaTabFromTile(this.actions);
        }
    }
}
