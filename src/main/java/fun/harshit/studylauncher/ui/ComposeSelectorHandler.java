/*
 * Holds one node. When invoked with a single scope, it casts the scope and hands it, with the
 * node, to the handler chosen by variant, returning that handler's result.
 */
package fun.harshit.studylauncher.ui;

// Applies one of several node-based handlers to the given scope, chosen by variant.
public final class ComposeSelectorHandler implements W4.c_2 {
    public final int variant;
    public final t.N node;

    public ComposeSelectorHandler(t.N node, int variant) {
        this.variant = variant;
        this.node = node;
    }

    @Override
    public final Object invoke(Object scope) {
        // Variants 0 and 1 go to the gallery binders and 2 to the cricket indicator. Any other
        // value draws the strategies status dot.
        switch (variant) {
            case 0:
                return ComposableSingletons$DsGalleryKt$11.bindScale(node, (p0.Q) scope);
            case 1:
                return ComposableSingletons$DsGalleryKt$11.bindRange(node, (p0.Q) scope);
            case 2:
                return CricketUiKt.drawIndicator(node, (p0.Q) scope);
            default:
                return StrategiesUiKt.statusDot(node, (p0.Q) scope);
        }
    }
}
