/*
 * Holds a series with a title, two bounds, an item list and flags. As a two-argument function, it
 * unpacks a composer and an Integer change mask and passes all eight values to one of two gauge
 * views.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PSeries;
import functions.TwoArgFunction;
import runtime.Composer;

import java.util.List;

/**
 * Binds a plot series row's arguments and forwards the composer and change flags
 * to the row composable.
 */
public final class PlotSeriesRenderer implements TwoArgFunction {

    public final int kind;
    public final PSeries series;
    public final String title;
    /**
     * No check here that min does not exceed max; both bounds reach the view as given.
     */
    public final double min;
    public final double max;
    public final List items;
    public final int flags;

    public PlotSeriesRenderer(
            PSeries series,
            String title,
            double min,
            double max,
            List items,
            int flags,
            int kind
    ) {
        this.kind = kind;
        this.series = series;
        this.title = title;
        this.min = min;
        this.max = max;
        this.items = items;
        this.flags = flags;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        final int kind = this.kind;
        final Composer composer = (Composer) p0;
        // Unboxing happens before the switch, so a null second argument throws
        // NullPointerException whatever the kind.
        final int changed = ((Integer) p1).intValue();
        // Kind 0 selects gaugeView2; any other value, including 1, selects gaugeView.
        switch (kind) {
            case 0:
                return PlotUiKt.gaugeView2(
                        series, title, min, max, items, flags, composer, changed
                );
            default:
                return PlotUiKt.gaugeView(
                        series, title, min, max, items, flags, composer, changed
                );
        }
    }
}
