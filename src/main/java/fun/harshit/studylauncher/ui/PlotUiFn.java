/*
 * Holds all eighteen values the plot toolbar takes and replays them on invoke, together with the
 * composer and change bits. Unlike the indexed dispatchers, it has no index and always calls
 * PlotUiKt.plotToolbar. The eleven callbacks mix W4.c_2 and W4.a_2 types, so their positions must
 * match the toolbar's parameter list exactly.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class PlotUiFn implements W4.e_2 {
    public final List labels;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final int count;
    public final W4.c_2 onFirst;
    public final W4.a_2 onSecond;
    public final W4.c_2 onThird;
    public final W4.a_2 onFourth;
    public final W4.c_2 onFifth;
    public final W4.a_2 onSixth;
    public final W4.a_2 onSeventh;
    public final W4.a_2 onEighth;
    public final W4.a_2 onNinth;
    public final W4.a_2 onTenth;
    public final W4.c_2 onEleventh;
    public final int width;
    public final int height;

    /**
     * The argument order here is the same as in the plotToolbar call, so a new parameter has to be
     * added at the same position in both places.
     */
    public PlotUiFn(List labels, String title, String subtitle, boolean enabled, int count, W4.c_2 onFirst, W4.a_2 onSecond, W4.c_2 onThird, W4.a_2 onFourth, W4.c_2 onFifth, W4.a_2 onSixth, W4.a_2 onSeventh, W4.a_2 onEighth, W4.a_2 onNinth, W4.a_2 onTenth, W4.c_2 onEleventh, int width, int height) {
        this.labels = labels;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.count = count;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.onFifth = onFifth;
        this.onSixth = onSixth;
        this.onSeventh = onSeventh;
        this.onEighth = onEighth;
        this.onNinth = onNinth;
        this.onTenth = onTenth;
        this.onEleventh = onEleventh;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        W.o_2 composer = (W.o_2) composerArg;
        int changed = (Integer) changedArg;
        int width = this.width;
        int height = this.height;
        // Several neighbouring callbacks share a type, so a swapped pair would still compile but
        // would wire the wrong handler.
        return PlotUiKt.plotToolbar(labels, title, subtitle, enabled, count, onFirst, onSecond, this.onThird, onFourth, onFifth, onSixth, onSeventh, onEighth, onNinth, onTenth, onEleventh, width, height, composer, changed);
    }
}
