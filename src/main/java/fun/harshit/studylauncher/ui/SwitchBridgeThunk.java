/*
 * Defers one of two CoreLookBridge queries on a captured bridge until invoke() runs, so the result
 * reflects the bridge at call time rather than at construction.
 */
package fun.harshit.studylauncher.ui;

public final class SwitchBridgeThunk implements W4.a_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final CoreLookBridge bridge;

    @Override
    public final Object invoke() {
        // Kind 0 calls isHapticsOn; every other value, negative ones included, calls
        // isWallpaperDimBelowMax.
        switch (this.kind) {
            case 0:
                return CoreLookBridge.isHapticsOn(this.bridge);
            default:
                return CoreLookBridge.isWallpaperDimBelowMax(this.bridge);
        }
    }

    public SwitchBridgeThunk(CoreLookBridge bridge, int kind) {
        this.kind = kind;
        this.bridge = bridge;
    }
}
