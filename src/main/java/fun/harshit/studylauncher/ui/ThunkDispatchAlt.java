/*
 * Holds three W.i0_2 states and, on each zero-argument invoke, passes them as (first, second,
 * third) to one of six targets chosen by kind. Kinds 0 to 4 are listed and every other value goes
 * to DrawerKt.applyDrawerChange.
 */
package fun.harshit.studylauncher.ui;

public final class ThunkDispatchAlt implements W4.a_2 {
    public final int kind;
    public final W.i0_2 first;
    public final W.i0_2 second;
    public final W.i0_2 third;

    /**
     * Kind is stored as given, with no range check. The three states must be passed in the order
     * the target expects.
     */
    public ThunkDispatchAlt(int kind, W.i0_2 first, W.i0_2 second, W.i0_2 third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Kinds 0 and 1 both target holders under InterviewRadarKt, but each calls a different
            // function.
            case 0:
                {
                    W.i0_2 third = this.third;
                    return InterviewRadarKt$InterviewRadarCard$2.submitSearch(first, second, third);
                }
            case 1:
                {
                    W.i0_2 third = this.third;
                    return InterviewRadarKt$InterviewRadarCard$2$7.onAllSelected(first, second, third);
                }
            case 2:
                {
                    W.i0_2 third = this.third;
                    return ShizukuSettingsKt$ShizukuSettingsBody$6.allowPackage(first, second, third);
                }
            case 3:
                {
                    W.i0_2 third = this.third;
                    return StudyExtrasKt$CodeforcesCard$2$1.clearHandle(first, second, third);
                }
            case 4:
                {
                    W.i0_2 third = this.third;
                    return CompanionUiKt.applyCompanionChange(first, second, third);
                }
            // Any kind outside 0 to 4, including negatives, applies the drawer change.
            default:
                {
                    W.i0_2 third = this.third;
                    return DrawerKt.applyDrawerChange(first, second, third);
                }
        }
    }
}
