/*
 * Binds an Object and an int at construction. When invoked with one argument, it casts the Object
 * and the argument to the types the selected handler expects before calling that handler. Nothing
 * checks this pairing at construction. A source or argument of the wrong type for the selector
 * fails with ClassCastException only inside invoke.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;
import android.view.Window;

import fun.harshit.studylauncher.data.PaperPlot;

// One-argument callback capturing a source object and an int; the
// selector picks the static handler that receives both plus the argument.
public final class IndexedArgFn implements W4.c_2 {

    public final int selector; public final Object source; public final int code;

    public IndexedArgFn(int code, Object source, int selector) {
        this.selector = selector; this.code = code; this.source = source;
    }

    /**
     * Both constructors fill the same three fields and differ only in parameter order, so either
     * one builds an identical object.
     */
    public IndexedArgFn(Object source, int code, int selector) {
        this.selector = selector; this.source = source; this.code = code;
    }

    @Override
    public Object invoke(Object p1) {
        switch (selector) {
            case 0:
                return MarketsKt$IndicatorManager$2$1.onParamChanged(
                        (W.i0_2) source,
                        code,
                        (String) p1);
            // Unlike case 2, the code is passed before the source here. A null source or argument
            // passes the casts unchanged and reaches the handler as null.
            case 1:
                return BooksReaderKt.windowEffect(
                        code,
                        (Context) source, (W.J_2) p1);
            case 2:
                return BooksReaderKt.brightnessEffect(
                        (Window) source,
                        code, (W.J_2) p1);
            case 3:    return DsExtraPaperKt.miniLineSemantics(
                    (PaperPlot) source,
                    code,
                    (N0.A_2) p1);
            case 4:          return IntelChartsKt.formatRangeValue(
                    code,
                    (String) source,
                    (Double) p1);
            default:              return TabBarKt.recordSubTabBounds(
                    (g0.x_2) source,
                    code,
                    (E0.w_2) p1);
        }
    }
}
