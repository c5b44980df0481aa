package fun.harshit.studylauncher.ui;

/**
 * Composable body called with (composer, changed flags); kind selects which screen part
 * is recomposed with the captured content and index.
 */
public final class IndexedComposeLambda implements W4.e_2 {
    public final int kind;
    public final W4.e_2 action;
    public final int index;

    /**
     * The parameters come in the order (index, kind, action). Since index and kind are both int,
     * swapping them at a call site still compiles.
     */
    public IndexedComposeLambda(int index, int kind, W4.e_2 action) {
        this.kind = kind;
        this.action = action;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object flag) {
        // A null flag throws NullPointerException when unboxed. Arguments of other types throw
        // ClassCastException before any screen part runs.
        W.o_2 c = (W.o_2) composer;
        int f = (Integer) flag;
        switch (kind) {
            case 0: return IntelUiKt.intelScreenContent(action, index, c, f);
            case 1: return MarketBoardsKt.watchlistPanelRecompose(action, index, c, f);
            case 2: return MarketExtrasKt.restartMarketToolsPanel(action, index, c, f);
            case 3: return MarketExtrasKt.restartMacroStrip(action, index, c, f);
            // Every kind from 4 upward, and any negative kind, lands here.
            default: return ThemeKt.updateAppTheme(action, index, c, f);
        }
    }
}
