/*
 * Binds a BlockedActivity to one of three static actions chosen by caseIndex and returns that
 * action's result when invoked.
 */
package fun.harshit.studylauncher;

/** No-argument callback on a captured {@link BlockedActivity}; {@code caseIndex} picks the target. */
public final class BlockedActivityDispatch implements W4.a_2 {
    public final int caseIndex;
    public final BlockedActivity activity;

    public BlockedActivityDispatch(BlockedActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return BlockedActivity$onCreate$1$1.runForActivity1(activity);
            case 1: return BlockedActivity$onCreate$1$1.runForActivity2(activity);
            // Any caseIndex other than 0 or 1 runs the third action.
            default: return BlockedActivity$onCreate$1$1.runForActivity3(activity);
        }
    }
}
