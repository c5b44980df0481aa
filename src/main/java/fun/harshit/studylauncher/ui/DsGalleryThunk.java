/*
 * Defers reading a captured state until a no-argument invoke(). At that point the variant picks
 * which derive function computes the returned value.
 */
package fun.harshit.studylauncher.ui;

// Reads a gallery state through one of several getters, chosen by variant.
public final class DsGalleryThunk implements W4.a_2 {
    public final int variant;
    public final W.e0_2 state;

    public DsGalleryThunk(W.e0_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Only 0 uses the first gallery helper class. 1 uses deriveValue and all other values use
        // deriveAltValue from the second.
        switch (variant) {
            case 0:
                return ComposableSingletons$DsGalleryKt$3.deriveValue(state);
            case 1:
                return ComposableSingletons$DsGalleryKt$10.deriveValue(state);
            default:
                return ComposableSingletons$DsGalleryKt$10.deriveAltValue(state);
        }
    }
}
