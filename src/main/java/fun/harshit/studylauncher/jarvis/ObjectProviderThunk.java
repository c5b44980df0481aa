/*
 * Calls one of four functions on a single stored object, casting that object to the type the
 * chosen function needs.
 */
package fun.harshit.studylauncher.jarvis;

import W.f0_2;
import W.o1;
import W4.a_2;

import android.app.Application;
import android.content.Context;

public final class ObjectProviderThunk implements a_2 {
    public final int kind;
    /**
     * The object's runtime type must match kind. Kind 0 needs an o1, 1 a Context, 2 an f0_2 and
     * any other kind an Application.
     */
    public final Object target;

    public ObjectProviderThunk(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return JarvisActivity$onCreate$1$1$1$3$1$9.toggleDeepResearch((o1) target);
            case 1: return AttachmentViewsKt.reconnectGoogle((Context) target);
            case 2: return AttachmentViewsKt.incrementRetry((f0_2) target);
            default: return JarvisEngine.isUnlocked((Application) target);
        }
    }
}
