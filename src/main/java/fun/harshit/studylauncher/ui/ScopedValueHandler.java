/*
 * Captures one mutable state and, as a two-argument function, hands it with the call's arguments
 * to one of two handlers chosen by kind.
 */
package fun.harshit.studylauncher.ui;

import functions.TwoArgFunction;
import layout.LayoutEvent;
import runtime.MutableState;
import scope.Scope;

/** Two-arg callback that captures a {@link MutableState}. */
public final class ScopedValueHandler implements TwoArgFunction {

    public final int kind;
    public final MutableState state;

    public ScopedValueHandler(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        // Arguments are cast per kind: two Strings for kind 0, and a LayoutEvent then a Scope for
        // any other kind. A mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                return MarketBoardsKt$WatchlistPanel$3.run(
                        state,
                        (String) p0,
                        (String) p1
                );
            default:
                return StrategyBuilderKt$StrategyBuilder$1$1$3$6$1.run(
                        state,
                        (LayoutEvent) p0,
                        (Scope) p1
                );
        }
    }
}
