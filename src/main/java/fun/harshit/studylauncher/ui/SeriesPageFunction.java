/*
 * Binds a PSeries, a String, a List and an int so invoke(composer, changed) can run one of three
 * PlotUiKt methods with identical signatures. composer is cast to W.o_2 and changed is unboxed
 * from Integer, so both must be supplied with those types.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PSeries;

import java.util.List;

public final class SeriesPageFunction implements W4.e_2 {
    // picks the call made by invoke()
    public final int selector;
    public final PSeries series;
    public final String title;
    public final List state;
    public final int height;

    public SeriesPageFunction(PSeries series, String title, List state, int height, int selector) {
        this.selector = selector;
        this.series = series;
        this.title = title;
        this.state = state;
        this.height = height;
    }

    @Override // W4.e_2
    public final Object invoke(Object composer, Object changed) {
        // The mapping does not follow name order: selector 0 reaches statView2, 1 reaches
        // statView, and any other value reaches statView3.
        switch (this.selector) {
            case 0:
                return PlotUiKt.statView2(this.series, this.title, this.state, this.height, (W.o_2) composer, ((Integer) changed).intValue());
            case 1:
                return PlotUiKt.statView(this.series, this.title, this.state, this.height, (W.o_2) composer, ((Integer) changed).intValue());
            default:
                return PlotUiKt.statView3(this.series, this.title, this.state, this.height, (W.o_2) composer, ((Integer) changed).intValue());
        }
    }
}
