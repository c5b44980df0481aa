/*
 * Binds a SleepAction to a draw callback: on invoke it casts the scope to p0.DsDrawScope and
 * passes both to applySkeletonAlpha when mode is nonzero, or to shimmerRow when mode is zero.
 */
package fun.harshit.core.ds;

import t.SleepAction;

public final class ClarityStateLambda implements W4.OneArgFunction {
    public final int mode;
    public final SleepAction stateHolder;

    public ClarityStateLambda(SleepAction stateHolder, int mode) {
        this.mode = mode;
        this.stateHolder = stateHolder;
    }

    @Override // W4.OneArgFunction
    public final Object invoke(Object scope) {
        if (this.mode != 0) {
            p0.DsDrawScope dsDrawScope = (p0.DsDrawScope) scope;
            return DsClarityStatesKt.applySkeletonAlpha(this.stateHolder, dsDrawScope);
        }
        p0.DsDrawScope dsDrawScope2 = (p0.DsDrawScope) scope;
        return DsClarityComponentsKt.shimmerRow(this.stateHolder, dsDrawScope2);
    }
}
