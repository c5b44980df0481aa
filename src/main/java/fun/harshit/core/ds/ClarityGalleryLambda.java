/*
 * Routes a captured owner and two integers to one of four gallery or hairline functions, chosen by
 * mode. The four-argument constructor takes a Modifier owner and a mode chosen by the caller. The
 * three-argument constructor fixes mode at 3 with a W4.OneArgFunction owner, which is what the
 * default branch expects.
 */
package fun.harshit.core.ds;

import i0.Modifier;

public final class ClarityGalleryLambda implements W4.TwoArgFunction {
    public final int mode;
    public final int start;
    public final int end;
    /**
     * A Modifier for modes 0 to 2 and a W4.OneArgFunction otherwise. The cast in invoke throws
     * ClassCastException if mode and owner type disagree, for example mode 3 passed with a
     * Modifier.
     */
    public final Object owner;

    public ClarityGalleryLambda(int start, int end, int mode, Modifier owner) {
        this.mode = mode;
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    public ClarityGalleryLambda(int start, int end, W4.OneArgFunction owner) {
        this.mode = 3;
        this.start = start;
        this.owner = owner;
        this.end = end;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        W.Composer composer = (W.Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (mode) {
            case 0:
                return DsClarityComponentsKt.hairline((Modifier) this.owner, this.start, this.end, composer, intValue);
            case 1:
                return DsClarityGalleryKt.dsClarityGalleryRestart((Modifier) this.owner, this.start, this.end, composer, intValue);
            case 2:
                return DsKitGalleryKt.dsKitGalleryEntry((Modifier) this.owner, this.start, this.end, composer, intValue);
            default:
                // Any mode outside 0 to 2 lands here, and in this call start comes before the
                // owner.
                return DsClarityGalleryKt.galleryBodyRestart(this.start, (W4.OneArgFunction) this.owner, this.end, composer, intValue);
        }
    }
}
