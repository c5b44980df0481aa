/*
 * Binds one int value to one of six single-argument targets. Invoke casts its argument to
 * IntelFilters for kinds 0 and 1 and to N0.A_2 for the rest, then calls the chosen target with the
 * value first.
 */
package fun.harshit.studylauncher.ui;

/* One-argument callback capturing a single int; {@code kind} selects the target. */
public final class IntelFilterFunction implements W4.c_2 {
    public final int kind;

    public final int value;

    /**
     * Value comes before kind in the parameter list, the reverse of the field order; swapping them
     * at a call site still compiles but routes to a different target.
     */
    public IntelFilterFunction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        // Kind is stored as given and never range-checked here.
        switch (kind) {
            case 0:
                return IntelUiKt$PlanCard$3.IntelHeader$lambda$10$1(
                        this.value,
                        (IntelFilters)arg
                );
            case 1:
                return IntelUiKt$PlanCard$3.IntelHeader$lambda$13$4(
                        this.value,
                        (IntelFilters)arg
                );
            case 2:
                return LifeKt$HabitsCard$1.showHighlightNote$lambda$32$2$1$2(
                        this.value,
                        (N0.A_2)arg
                );
            case 3:
                return LifeKt$MoodCard$1.YtCourseCard$lambda$6(
                        this.value,
                        (N0.A_2)arg
                );
            case 4:
                return BooksReaderKt.ytRingColor(
                        this.value,
                        (N0.A_2)arg
                );
            // Kind 5 and any value outside 0 to 4, negatives included, fall through to this
            // branch.
            default:
                return YouTubeUiKt.ImageReaderBody$lambda$13$lambda$12(
                        this.value,
                        (N0.A_2)arg
                );
        }
    }
}
