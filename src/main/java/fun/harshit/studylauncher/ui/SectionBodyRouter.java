/*
 * Pairs an int index with an f0_2 state reference and, on a no-argument invoke, hands both to one
 * of nine selection handlers picked by mode. The same class serves handlers from unrelated
 * screens, including BooksReaderKt, DsGalleryKt, CricketUiKt, PlotVizBKt, RuleBuilderKt,
 * SmsCallsSettingsKt, StudyToolsKt and YouTubeUiKt. Instances are told apart only by their mode
 * value.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

public final class SectionBodyRouter implements W4.a_2 {
    public final int index;
    public final f0_2 state;
    public final int mode;

    /**
     * The index comes first and the mode last, and both are plain ints, so swapping them compiles
     * but selects the wrong handler.
     */
    public SectionBodyRouter(int i, f0_2 intStateRef, int i2) {
        this.index = i;
        this.state = intStateRef;
        this.mode = i2;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return BooksReaderKt$PagedBody$29$3$1.onHighlightColorSelected(this.index, this.state);
            case 1:
                return ComposableSingletons$DsGalleryKt$9.selectGalleryItem(this.index, this.state);
            case 2:
                return CricketUiKt$ScorecardView$8.onInningsSelected(this.index, this.state);
            case 3:
                return PlotVizBKt$vizBDonut$2$1.selectSlice(this.index, this.state);
            case 4:
                return RuleBuilderKt$OperandPicker$1$2$1$11.selectLine(this.index, this.state);
            case 5:
                return SmsCallsSettingsKt$SmsCallsSettings$1$4.onDaysSelected(this.index, this.state);
            case 6:
                return StudyToolsKt$MockStartDialog$2$2.selectMinutes(this.index, this.state);
            case 7:
                return StudyToolsKt$MockStartDialog$2$3.selectCount(this.index, this.state);
            // Mode 8 and any unlisted value call YouTubeUiKt.courseDetailRow.
            default:
                return YouTubeUiKt.courseDetailRow(this.index, this.state);
        }
    }
}
