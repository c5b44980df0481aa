/*
 * Binds a payload and a long to a one-argument callable. The incoming argument is cast to
 * r0.CoroutineContinuation, and all three values go to drawSeparators, drawSparkline or
 * drawColorDot depending on mode. The payload must be a SepHolder for mode 0, a List for mode 1
 * and a ColorState otherwise.
 */
package fun.harshit.core.ds;

import java.util.List;

import W.ColorState;

public final class ScopeActionLambda implements W4.OneArgFunction {
    public final int mode;
    public final Object payload;
    public final long timestamp;

    public ScopeActionLambda(Object payload, int mode, long timestamp) {
        this.mode = mode;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override // W4.OneArgFunction
    public final Object invoke(Object scope) {
        int mode = this.mode;
        r0.CoroutineContinuation continuation = (r0.CoroutineContinuation) scope;
        switch (mode) {
            case 0:
                long j = this.timestamp;
                return DsGroupedKt.drawSeparators((SepHolder) this.payload, j, continuation);
            case 1:
                return DsControlsKt.drawSparkline((List) this.payload, this.timestamp, continuation);
            default:
                ColorState color = (ColorState) this.payload;
                // drawColorDot takes the long first, unlike the other two branches.
                return DsKitKt.drawColorDot(this.timestamp, color, continuation);
        }
    }
}
