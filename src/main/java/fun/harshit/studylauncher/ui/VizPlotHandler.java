package fun.harshit.studylauncher.ui;

import functions.OneArgFunction;
import layout.LayoutModel;
import runtime.IntStateRef;
import scope.Scope;

/**
 * Binds a model, an index and an {@link IntStateRef} to a one-arg callback for funnel and waterfall points.
 */
public final class VizPlotHandler implements OneArgFunction {

    public final int kind;
    public final LayoutModel model;
    public final int index;
    public final IntStateRef state;

    public VizPlotHandler(LayoutModel model, int index, IntStateRef state, int kind) {
        this.kind = kind;
        this.model = model;
        this.index = index;
        this.state = state;
    }

    /**
     * Kind 0 builds the funnel point and any other value the waterfall point. The argument must be
     * a Scope, passed last after model, index and state.
     */
    @Override
    public final Object invoke(final Object scope) {
        switch (kind) {
            case 0:
                return PlotVizBKt$vizBFunnel$3$1$1.run(model, index, state, (Scope) scope);
            default:
                return PlotVizBKt$vizBWaterfall$2$1$1.run(model, index, state, (Scope) scope);
        }
    }
}
