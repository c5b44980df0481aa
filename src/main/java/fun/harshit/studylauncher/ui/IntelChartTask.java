/*
 * Captures ten chart inputs and renders one of two IntelChartsKt range rows when called with a
 * composer and a changed-flags value. The inputs run from label and JSON element through value
 * bounds, range and period to title and size. Kind 0 draws rangeRowWithLabel, and any other kind
 * draws rangeRow.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.e_2;
import i0.q_2;
import kotlinx.serialization.json.JsonElement;

public final class IntelChartTask implements e_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    /**
     * value is a boxed Double and can be null, while minValue and maxValue are primitives that
     * always hold a number. Width, height and period are passed through exactly as given.
     */
    public final String label; public final JsonElement element; public final Double value; public final double minValue; public final double maxValue; public final q_2 range; public final int period; public final String title; public final int width; public final int height;
    public IntelChartTask(String label, JsonElement element, Double value, double minValue, double maxValue, q_2 range, int period, String title, int width, int height, int kind) {
        this.kind = kind; this.label = label; this.element = element; this.value = value; this.minValue = minValue; this.maxValue = maxValue; this.range = range; this.period = period; this.title = title; this.width = width; this.height = height;
    }
    /**
     * Both row functions take the same twelve arguments in the same order; only the called
     * function differs by kind.
     */
    @Override public Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: return IntelChartsKt.rangeRowWithLabel(label, element, value, minValue, maxValue, range, period, title, width, height, (o_2) first, ((Integer) second));
            default: return IntelChartsKt.rangeRow(label, element, value, minValue, maxValue, range, period, title, width, height, (o_2) first, ((Integer) second));
        }
    }
}
