package fun.harshit.studylauncher.ui;

import runtime.IntStateRef;

/** Lifecycle observer that forwards events, together with the owner object, to the
 *  handler picked by {@code caseIndex}. */
public final class LifecycleObserverAdapter implements androidx.lifecycle.v_2 {
    public final int caseIndex;
    public final Object owner;

    public LifecycleObserverAdapter(Object owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public void c(androidx.lifecycle.x_2 source, androidx.lifecycle.o_2 event) {
        switch (caseIndex) {
            case 0:
                // owner must be an IntStateRef for case 0 and a YtPlayerCtl otherwise. A mismatch
                // throws ClassCastException when the first event arrives.
                IslandSettingsKt.a((IntStateRef) owner, source, event);
                return;
            default:
                YouTubeUiKt.L((YtPlayerCtl) owner, source, event);
                return;
        }
    }
}
