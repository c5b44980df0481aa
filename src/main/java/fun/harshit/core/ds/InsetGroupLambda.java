/*
 * Pairs one captured payload with a single incoming value and sends both to one of five helpers,
 * chosen by mode. The payload and the argument are cast to the types that helper takes, so the
 * payload type must match the mode. Mode 3 alone expects a boxed Float and unboxes it.
 */
package fun.harshit.core.ds;

import java.util.ArrayList;

public final class InsetGroupLambda implements W4.OneArgFunction {
    public final int mode;
    public final Object payload;

    public InsetGroupLambda(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override // W4.OneArgFunction
    public final Object invoke(Object value) {
        switch (this.mode) {
            case 0:
                return DsGroupedKt$DsInsetGroup$1$2$1.layoutChildren((ArrayList) this.payload, (E0.IslandPillEvent) value);
            case 1:
                return DsClarityGalleryKt.disposeEffect((W4.NoArgFunction) this.payload, (W.EffectScope) value);
            case 2:
                return DsExtraBKt.applyInsets((W4.OneArgFunction) this.payload, (s.DsWindowInsets) value);
            case 3:
                float floatValue = (Float) value;
                return DsExtraDKt.clampSwipeOffset((density.ScreenDensity) this.payload, floatValue);
            // Mode 4, and any value not listed above, reaches applyHostOrigin.
            default:
                return DsMotionKitKt.applyHostOrigin((DsFlightState) this.payload, (E0.HostLayout) value);
        }
    }
}
