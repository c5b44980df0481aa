/*
 * Wraps one captured object and a case number; invoke casts the object to the type the selected
 * static method takes and returns that method's result.
 */
package fun.harshit.studylauncher;

import android.widget.TextView;

/** No-argument callback on a captured target; {@code caseIndex} picks the target method. */
public final class ActivityViewDispatch implements W4.a_2 {
    public final int caseIndex;
    public final Object target;

    public ActivityViewDispatch(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // The cast is the only type check, so pairing a target with the wrong caseIndex fails with
        // ClassCastException only when invoke runs, not at construction.
        switch (caseIndex) {
            case 0: return AlertActivity$onCreate$1$1$1.finishActivityAction((AlertActivity) target);
            case 1: return HiddenViewerActivity$onCreate$1$1.runForActivity((HiddenViewerActivity) target);
            case 2: return LockLayerActivity$onCreate$1$1.closeActivity((LockLayerActivity) target);
            case 3: return MainActivity$onCreate$5$1$1.clearOpenReq((MainActivity) target);
            case 4: return SidePanel.toggleDistracting2((TextView) target);
            // Any caseIndex outside 0 to 5 reaches this branch too.
            default: return VirtualDisplayHost.runForHost((VirtualDisplayHost) target);
        }
    }
}
