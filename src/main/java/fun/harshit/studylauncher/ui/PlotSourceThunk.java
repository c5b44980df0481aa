package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PDs;

// No-argument callback capturing a plot and a state holder; the
// selector picks the sources-sheet handler that receives them.
public final class PlotSourceThunk implements W4.a_2 {
    public final int selector;
    public final PDs plot;
    public final W.i0_2 state;

    /**
     * Selector 0 starts editing, and any other value selects the preview source. Both handlers get
     * the plot before the state.
     */
    public PlotSourceThunk(PDs p, W.i0_2 s, int selector) {
        plot = p;
        state = s;
        this.selector = selector;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0:
                return PlotUiKt$SourcesSheet$2$1.startEditing(plot, state);
            default:
                return PlotUiKt$SourcesSheet$2$1$1$1$1$2
                        .selectPreviewSource(plot, state);
        }
    }
}
