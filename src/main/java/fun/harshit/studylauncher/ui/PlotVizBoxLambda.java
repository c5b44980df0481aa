/*
 * Captures ten values for one panel. When invoked with a single argument, it casts that argument
 * to r0.f_2 and forwards everything to PlotVizAKt.vizPanelBody, with the argument last. There is
 * no kind field, so every invocation takes the same path. The call's argument order matches the
 * constructor's, and the two must stay in step if a parameter is added or moved.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class PlotVizBoxLambda implements W4.c_2 {
    public final VizABox vizBox;
    public final P0.S_2 plotState;
    public final VizAXY vizAxis;
    public final PPanel panel;
    public final W4.c_2 onChange;
    public final List series;
    public final W.o1 modifierState;
    /**
     * A boxed Double, so it can hold null. It is passed on without unboxing.
     */
    public final Double value;
    public final List labels;
    public final String title;

    public PlotVizBoxLambda(VizABox vizABox, P0.S_2 axisStyle, VizAXY vizAXY, PPanel pPanel, W4.c_2 oneArgFunction, List list, W.o1 colorState, Double value, List list2, String string) {
        this.vizBox = vizABox;
        this.plotState = axisStyle;
        this.vizAxis = vizAXY;
        this.panel = pPanel;
        this.onChange = oneArgFunction;
        this.series = list;
        this.modifierState = colorState;
        this.value = value;
        this.labels = list2;
        this.title = string;
    }

    @Override
    public final Object invoke(Object object) {
        r0.f_2 coroutineContinuation = (r0.f_2)object;
        List list = this.labels;
        return PlotVizAKt.vizPanelBody(this.vizBox, this.plotState, this.vizAxis, this.panel, this.onChange, this.series, this.modifierState, this.value, list, this.title, coroutineContinuation);
    }
}
