/*
 * Two-argument function that joins captured values with a composer and change bits, then calls one
 * of three section renderers. The source field is kept as Object because its type depends on the
 * branch: a ModelConfigApi for index 0, a W4.e_2 for index 1 and a String for any other index.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.jarvis.ModelConfigApi;

public final class ModelConfigFn implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final int first;
    public final Object source;
    public final int second;

    /**
     * This constructor always sets index 1, so its W4.e_2 source matches the cast in the markets
     * branch.
     */
    public ModelConfigFn(int first, int second, W4.e_2 source) {
        this.index = 1;
        this.first = first;
        this.source = source;
        this.second = second;
    }

    /**
     * Callers of this constructor must pair the index with a source of the matching type, or
     * invoke throws ClassCastException.
     */
    public ModelConfigFn(Object source, int first, int second, int index) {
        this.index = index;
        this.source = source;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int index = this.index;
        W.o_2 composer = (W.o_2) composerArg;
        int changed = (Integer) changedArg;
        switch (index) {
            case 0:
                {
                    int first = this.first;
                    int second = this.second;
                    return JarvisSettingsKt.renderKeelBrainSection((ModelConfigApi) this.source, first, second, composer, changed);
                }
            case 1:
                {
                    W4.e_2 source = (W4.e_2) this.source;
                    int second = this.second;
                    return MarketsKt.recomposeMarketsSection(this.first, source, second, composer, changed);
                }
            default:
                {
                    int first = this.first;
                    int second = this.second;
                    return PlotUiKt.textView((String) this.source, first, second, composer, changed);
                }
        }
    }
}
