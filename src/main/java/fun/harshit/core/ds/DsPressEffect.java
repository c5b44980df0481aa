/*
 * Applies one of three draw or press effects to the invoke argument, using a stored enabled flag,
 * scale and payload whose type depends on kind.
 */
package fun.harshit.core.ds;

import W.e0_2;
import W.o1;

import W4.c_2;

public final class DsPressEffect implements c_2 {
    // Selects which effect the call is forwarded to.
    public final int kind;
    public final boolean enabled;
    public final float scale;
    public final Object payload;

    /**
     * Fixes kind 0, giving applyPressScale its o1 payload.
     */
    public DsPressEffect(boolean enabled, float scale, o1 payload) {
        this.kind = 0;
        this.enabled = enabled;
        this.scale = scale;
        this.payload = payload;
    }

    public DsPressEffect(boolean enabled, Object payload, float scale, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.payload = payload;
        this.scale = scale;
    }

    @Override
    public final Object invoke(Object drawScope) {
        // Kind 1 casts payload to Pack and the argument to r0.f_2; any kind other than 0 or 1
        // treats payload as e0_2 and the argument as p0.Q.
        switch (this.kind) {
            case 0: {
                return DsClarityStyleKt$clarityPressFx$1.applyPressScale(this.enabled, this.scale, (o1) this.payload, (p0.Q) drawScope);
            }
            case 1: {
                return DsComponentsKt$dsGlass$1.drawGlassLayers(this.enabled, (Pack) this.payload, this.scale, (r0.f_2) drawScope);
            }
        }
        return DsClarityBarsKt.applyInlineTitleAlpha(this.enabled, (e0_2) this.payload, this.scale, (p0.Q) drawScope);
    }
}
