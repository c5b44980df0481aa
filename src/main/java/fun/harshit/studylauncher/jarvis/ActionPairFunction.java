/*
 * Routes a two-argument invoke to one of three content functions, chosen by the kind fixed at
 * construction. The first argument is cast to o_2 and the second is unboxed to an int. Both are
 * then passed after the three stored values.
 */
package fun.harshit.studylauncher.jarvis;

import W.o_2;
import W4.e_2;
import i0.q_2;

public final class ActionPairFunction implements e_2 {
    /**
     * Only 0 and 1 have their own cases. Every other value, negatives included, reaches the
     * text-block call.
     */
    public final int kind;
    public final Object target;
    public final Object item;
    public final int position;

    public ActionPairFunction(Object target, Object item, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.item = item;
        this.position = position;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        o_2 $composer = (o_2) first;
        // Throws NullPointerException if second is null, or ClassCastException if it is not an
        // Integer.
        int changed = (Integer) second;
        switch (kind) {
            case 0: {
                // target and item are cast only here, so a mismatch with kind fails on the first
                // invoke rather than at construction.
                q_2 modifier = (q_2) item;
                int size = position;
                return AttachmentViewsKt.localModifierContent((AttachmentFiles.Local) target, modifier, size, $composer, changed);
            }
            case 1: {
                BrowseCard card = (BrowseCard) item;
                int requestCode = position;
                return JarvisActivity.browseCardContent((JarvisActivity) target, card, requestCode, $composer, changed);
            }
            default: {
                String toolName = (String) item;
                int index = position;
                return JarvisActivity.textBlockContent((JarvisActivity) target, toolName, index, $composer, changed);
            }
        }
    }
}
