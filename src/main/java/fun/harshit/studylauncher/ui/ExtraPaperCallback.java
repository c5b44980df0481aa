/*
 * Captures seven drawing values at construction and, when invoked, passes them in field order to
 * drawPaper, followed by the argument cast to r0.f_2.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

/* Passes the captured paper values together with the received scope to the drawing code. */
public final class ExtraPaperCallback implements W4.c_2 {
    public final float amount;

    public final int start;

    public final int end;

    public final List values;

    public final P0.S_2 style;

    public final P0.W_2 textStyle;

    public final List labels;

    public ExtraPaperCallback(float amount, int start, int end, List values, P0.S_2 style, P0.W_2 textStyle, List labels) {
        this.amount = amount;
        this.start = start;
        this.end = end;
        this.values = values;
        this.style = style;
        this.textStyle = textStyle;
        this.labels = labels;
    }

    @Override
    public final Object invoke(Object arg) {
        // The cast to r0.f_2 happens only here, so an argument of another type fails with
        // ClassCastException when the callback fires rather than when it is built.
        return DsExtraPaperKt.drawPaper(
                this.amount,
                this.start,
                this.end,
                this.values,
                this.style,
                this.textStyle,
                this.labels,
                (r0.f_2)arg
        );
    }
}
