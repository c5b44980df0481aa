/*
 * A one-argument invoke that passes the captured delegate and scope, plus the argument, to one of
 * two handlers. Kind 0 casts the argument to Integer for
 * StrategiesUiKt$TradesChartPanel$3.selectTrade.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.c_2;

public final class TradesMapper
        implements c_2 {

    public final int kind;
    public final c_2 delegate;
    public final i0_2 scope;

    public TradesMapper(i0_2 scope, int kind, c_2 delegate) {
        this.kind = kind;
        this.delegate = delegate;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (this.kind) {
            case 0:
                return StrategiesUiKt$TradesChartPanel$3
                        .selectTrade(
                                this.delegate,
                                this.scope,
                                (Integer) obj
                        );
            // Every nonzero kind reaches this branch, which calls MissionKt.onTextChange, so
            // callers must then pass a String; an Integer here throws ClassCastException.
            default:
                return MissionKt
                        .onTextChange(
                                this.delegate,
                                this.scope,
                                (String) obj
                        );
        }
    }
}
