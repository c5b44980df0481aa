/*
 * Lets one class stand for thirty distinct no-argument callbacks across reader, gallery, cricket,
 * card and launcher screens, each closing over a single config value. The constructor fixes kind,
 * and invoke switches on it to call the matching static handler with config. Kinds 0 to 28 each
 * map to one case. Any other value, including 29 or a negative number, falls through to
 * selectMainPage.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;
import W4.a_2;

public final class ComposableActionDispatcher implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    /**
     * Passed unchanged to every handler; the dispatcher itself never reads it.
     */
    public final f0_2 config;
    public ComposableActionDispatcher(int kind, f0_2 config) {
        this.kind = kind; this.config = config;
    }
    /**
     * Case numbers form a contract with the code that builds each dispatcher. Inserting or
     * renumbering a case silently rewires existing callers: for example, anything built with kind
     * 5 would stop running onFirstTap.
     */
    @Override public Object invoke() {
        switch (kind) {
            case 0: return BooksPagedKt$ImageReaderBody$8$4.selectSheetTwo(config);
            case 1: return BooksPagedKt$ImageReaderBody$8$4.selectSheetThree(config);
            case 2: return BooksPagedKt$ImageReaderBody$8$7$7.selectSheetTwo(config);
            case 3: return BooksPagedKt$ImageReaderBody$8$7$7.selectSheetThree(config);
            case 4: return BooksPagedKt$ImageReaderBody$8$7$7.selectSheetOne(config);
            case 5: return BooksReaderKt$PagedBody$18$2.onFirstTap(config);
            case 6: return BooksReaderKt$PagedBody$18$2.onSecondTap(config);
            case 7: return BooksReaderKt$PagedBody$18$5$8.onFirstTap(config);
            case 8: return BooksReaderKt$PagedBody$18$5$8.onSecondTap(config);
            case 9: return BooksReaderKt$PagedBody$18$5$8.onThirdTap(config);
            case 10: return BooksReaderKt$PagedBody$18$5$8.onFourthTap(config);
            // Case order does not follow the handler names. Kind 12 runs onSecondTap while kind 15
            // runs onFirstTap, so look up the kind rather than inferring it from a tap number.
            case 11: return ComposableSingletons$DsGalleryKt$7.replayClickAction(config);
            case 12: return ComposableSingletons$DsGalleryKt$25.onSecondTap(config);
            case 13: return ComposableSingletons$DsGalleryKt$25.onThirdTap(config);
            case 14: return ComposableSingletons$DsGalleryKt$25.onFifthTap(config);
            case 15: return ComposableSingletons$DsGalleryKt$25.onFirstTap(config);
            case 16: return ComposableSingletons$DsGalleryKt$25.onSeventhTap(config);
            case 17: return ComposableSingletons$DsGalleryKt$25.onNinthTap(config);
            case 18: return ComposableSingletons$DsGalleryKt$25.onFourthTap(config);
            case 19: return ComposableSingletons$DsGalleryKt$25.onEighthTap(config);
            case 20: return ComposableSingletons$DsGalleryKt$25.onSixthTap(config);
            case 21: return ComposableSingletons$DsGalleryKt$25$1$4$4.onInfoIconTap(config);
            case 22: return CricketUiKt$CricketHome$3$1$1.bumpTick(config);
            case 23: return CricketUiKt$CricketHome$3$2$1.incrementTick(config);
            case 24: return EloBoostKt$EloBoostCard$2.incrementAttempt(config);
            case 25: return InterviewRadarKt$InterviewRadarCard$2.incrementTick(config);
            case 26: return LauncherKt$LauncherRootInner$22.selectFirstPage(config);
            case 27: return LauncherKt$LauncherRootInner$22.selectSecondPage(config);
            case 28: return LauncherKt$LauncherRootInner$22.selectThirdPage(config);
            // Reached by kind 29 and by any kind outside 0 to 28, so a bad kind runs
            // selectMainPage instead of failing.
            default: return LauncherKt$LauncherRootInner$22$8$13$2.selectMainPage(config);
        }
    }
}
