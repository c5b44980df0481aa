package fun.harshit.studylauncher.ui;

// No-argument callback capturing the strategy builder's inputs and two
// state holders; the selector picks the handler:
//
//   0 → saveStrategy
//   other → runStrategy

public final class StrategyBuilderThunk implements W4.a_2 {
    public final int selector;
    public final g0.u_2 config;
    public final W4.f_2 provider;
    public final W.i0_2 first;
    public final W.i0_2 second;

    /**
     * The short parameters map to config, provider, first and second. Both handlers take them in
     * that order, so swapping n and e swaps the two state holders.
     */
    public StrategyBuilderThunk(g0.u_2 c, W4.f_2 p, W.i0_2 n, W.i0_2 e, int selector) {
        config = c; provider = p; first = n; second = e; this.selector = selector;
    }

    @Override
    public Object invoke() {
        // Only 0 saves; every other selector runs the strategy.
        switch (selector) {
            case 0: return StrategyBuilderKt$StrategyBuilder$1$1$3$1.saveStrategy(config, provider, first, second);
            default: return StrategyBuilderKt$StrategyBuilder$1$1$3$1.runStrategy(config, provider, first, second);
        }
    }
}
