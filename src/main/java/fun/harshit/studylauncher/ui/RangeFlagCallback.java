/*
 * Binds a flag and two long values named as a start and end time. On invoke it casts its argument
 * to r0.f_2 and forwards all four to companionRangeTop for index 0, or to companionRangeBottom for
 * any other index.
 */
package fun.harshit.studylauncher.ui;

public final class RangeFlagCallback implements W4.c_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final boolean flag;
    public final long startMs;
    public final long endMs;

    /**
     * The longs are passed in start, end order in both branches, and nothing here checks that
     * start comes before end.
     */
    public RangeFlagCallback(boolean flag, long startMs, long endMs, int index) {
        this.index = index;
        this.flag = flag;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final Object invoke(Object value) {
        switch (index) {
            case 0:
                {
                    r0.f_2 scope = (r0.f_2) value;
                    return CompanionUiKt.companionRangeTop(flag, startMs, endMs, scope);
                }
            default:
                {
                    r0.f_2 scope = (r0.f_2) value;
                    return CompanionUiKt.companionRangeBottom(flag, startMs, endMs, scope);
                }
        }
    }
}
