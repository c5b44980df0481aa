/*
 * Routes a composer and a changed-flag integer, supplied at invoke, to one of seven tool screens.
 * Each screen takes a single captured callback and the changed flags recorded at construction.
 * Variants 0 to 5 select InterviewRadar, island diagnostics, the crypto panel and three
 * mock-banner renderers; any other variant runs the theme editor's spec I/O screen.
 */
package fun.harshit.studylauncher.ui;

public final class ToolRouteFunction implements W4.e_2 {
    public final int variant;
    public final W4.c_2 callback;
    public final int changedFlags;

    /**
     * Parameters arrive as changedFlags, variant, callback. Swapping the two ints would route to a
     * different screen, or the default one, with no error.
     */
    public ToolRouteFunction(int changedFlags, int variant, W4.c_2 callback) {
        this.variant = variant;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override // W4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        // Unboxing happens before the switch, so a null changedArg throws whatever the variant.
        W.o_2 composer = (W.o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (this.variant) {
            case 0:
                return InterviewRadarKt.render(this.callback, this.changedFlags, composer, intValue);
            case 1:
                return IslandDiagnosticsKt.redrawDiagnostics(this.callback, this.changedFlags, composer, intValue);
            case 2:
                return MarketBoardsKt.cryptoPanelRecompose(this.callback, this.changedFlags, composer, intValue);
            case 3:
                return StudyToolsKt.rerenderMockBanner(this.callback, this.changedFlags, composer, intValue);
            case 4:
                return StudyToolsKt.recomposeMockBanner(this.callback, this.changedFlags, composer, intValue);
            case 5:
                return StudyToolsKt.showMockBanner(this.callback, this.changedFlags, composer, intValue);
            default:
                return ThemeEditorKt.invokeSpecIo(this.callback, this.changedFlags, composer, intValue);
        }
    }
}
