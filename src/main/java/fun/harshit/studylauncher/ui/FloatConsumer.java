/*
 * Routes one argument to a helper that acts on the same captured state. Kinds 0 to 4 unbox the
 * argument as a float value for the state. Kind 5 and any other kind cast it to b1.q_2 and pass it
 * to a chart content helper. invoke returns the helper's result.
 */
package fun.harshit.studylauncher.ui;

/** One-argument callback writing into a shared state, picked by {@code kind}. */
public final class FloatConsumer implements W4.c_2 {
    public final int kind;
    public final W.e0_2 state;

    public FloatConsumer(W.e0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        switch (kind) {
            // Catches every kind outside 0 to 5, so an unknown kind is treated as series chart
            // content.
            default: {
                return PlotUiKt.seriesChartContent(this.state, (b1.q_2) arg);
            }
            case 5: {
                return MarketsKt.marketsChartContent(this.state, (b1.q_2) arg);
            }
            case 4: {
                // Unboxing needs a non-null Float. An Integer or Double here throws
                // ClassCastException rather than being converted.
                float value = (Float) arg;
                return ConfigUiKt.setSliderValue(this.state, value);
            }
            case 3: {
                float value = (Float) arg;
                return IntelUiKt$HistCard$1.setSmoothing(this.state, value);
            }
            case 2: {
                float value = (Float) arg;
                return IntelUiKt$HistCard$1.setBinWidth(this.state, value);
            }
            case 1: {
                float value = (Float) arg;
                return IntelModelUiKt$Simulator$1.setQuestionCount(this.state, value);
            }
            case 0: {
                float value = (Float) arg;
                return ComposableSingletons$DsGalleryKt$2.setDimAmount(this.state, value);
            }
        }
    }
}
