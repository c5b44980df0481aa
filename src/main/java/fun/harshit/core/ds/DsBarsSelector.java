/*
 * Forwards a stored e0_2 payload and the single invoke argument to one of three update functions
 * chosen by kind, casting the argument to the type each expects.
 */
package fun.harshit.core.ds;

import E0.w_2;

import W.e0_2;

import W4.c_2;

import density.q_2;

public final class DsBarsSelector implements c_2 {
    // Selects which update the call is forwarded to.
    public final int kind;
    public final e0_2 payload;

    public DsBarsSelector(e0_2 payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object object) {
        // Kinds other than 0 and 1 all reach applyPredictiveBackScale.
        switch (this.kind) {
            case 0: {
                return DsClarityBarsKt.updateLargeTitleHeight(this.payload, (q_2) object);
            }
            case 1: {
                return DsControlsKt.updateSegmentProgress(this.payload, (w_2) object);
            }
        }
        return DsControlsKt.applyPredictiveBackScale(this.payload, (p0.Q) object);
    }
}
