/*
 * Captures everything needed to draw an equity chart body: two paper series, a start value, a
 * measurer and a style object, an index, two colours, a point list and an optional highlight.
 * invoke forwards all of them, together with the incoming value cast to r0.f_2, to
 * DsExtraPaperKt.drawEquityBody in the constructor's order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PaperSeries;

import java.util.List;

public final class DsExtraPaperAction implements W4.c_2 {
    public final P0.S_2 measurer;
    public final PaperSeries series;
    public final double startValue;
    public final P0.W_2 textStyle;
    public final PaperSeries compareSeries;
    public final int index;
    public final long primaryColor;
    public final long secondaryColor;
    public final List points;
    /**
     * Kept boxed so it can be null, and passed to the draw call without unboxing, so a null
     * highlight does not throw here.
     */
    public final Integer highlight;

    /**
     * The parameter order differs from the field order: the measurer and the style come after
     * compareSeries, and the draw call follows this constructor order.
     */
    public DsExtraPaperAction(PaperSeries series, double startValue, PaperSeries compareSeries, P0.S_2 measurer, P0.W_2 textStyle, int index, long primaryColor, long secondaryColor, List points, Integer highlight) {
        this.series = series;
        this.startValue = startValue;
        this.compareSeries = compareSeries;
        this.measurer = measurer;
        this.textStyle = textStyle;
        this.index = index;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.points = points;
        this.highlight = highlight;
    }

    @Override // W4.c_2
    public final Object invoke(Object value) {
        return DsExtraPaperKt.drawEquityBody(this.series, this.startValue, this.compareSeries, this.measurer, this.textStyle, this.index, this.primaryColor, this.secondaryColor, this.points, this.highlight, (r0.f_2) value);
    }
}
