/*
 * Captures the inputs for drawing one PPanel and, on invoke() with two arguments, forwards all
 * seven captured values and then both arguments to renderPanel for kind 0 or renderPanelOverlay
 * for any other kind. The two paths use the same argument order, so kind is the only thing that
 * differs between them.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class PlotVizBinaryAction implements W4.e_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final List items;
    public final PPanel panel;
    /**
     * The bounds stay boxed Doubles and are handed on without unboxing, so a null bound reaches
     * the renderer as null.
     */
    public final Double minValue;
    public final Double maxValue;
    public final List labels;
    public final float scale;
    public final int width;

    public PlotVizBinaryAction(List list, PPanel pPanel, Double d2, Double d3, List list2, float f, int width, int kind) {
        this.kind = kind;
        this.items = list;
        this.panel = pPanel;
        this.minValue = d2;
        this.maxValue = d3;
        this.labels = list2;
        this.scale = f;
        this.width = width;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                W.o_2 it = (W.o_2) p1;
                // The second argument is unboxed from Integer, so null there throws
                // NullPointerException in either branch.
                int intValue = (Integer) p2;
                float f = this.scale;
                int width = this.width;
                return PlotVizAKt.renderPanel(this.items, this.panel, this.minValue, this.maxValue, this.labels, f, width, it, intValue);
            }
            default: {
                W.o_2 it2 = (W.o_2) p1;
                int intValue2 = (Integer) p2;
                float f2 = this.scale;
                int width2 = this.width;
                return PlotVizAKt.renderPanelOverlay(this.items, this.panel, this.minValue, this.maxValue, this.labels, f2, width2, it2, intValue2);
            }
        }
    }
}
