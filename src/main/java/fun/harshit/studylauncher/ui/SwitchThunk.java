/*
 * Stores nothing but an int. On each invoke it calls the static no-argument helper that int
 * selects and returns that helper's result. Kinds 0 to 28 each name a helper, grouped by owner:
 * for example, kinds 13 to 19 all go to DsGalleryKt$7, and kinds 3 to 5 to the same
 * ImageReaderBody holder. Because nothing else is captured, two instances with the same kind
 * behave identically.
 */
package fun.harshit.studylauncher.ui;

/** No-argument callback that forwards to one of several shared lambda bodies, picked by {@code kind}. */
public final class SwitchThunk implements W4.a_2 {
    /**
     * The only input to invoke. Any value is accepted, and values outside 0 to 28 reach the
     * default branch.
     */
    public final int kind;

    public SwitchThunk(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            // Kinds above 28 and negative kinds end here. They call the same holder as kind 28,
            // but its dismiss helper rather than its click helper.
            default: {
                return ComposableSingletons$DsGalleryKt$16.ignoreDismiss();
            }
            case 28: {
                return ComposableSingletons$DsGalleryKt$16.ignoreClick();
            }
            case 27: {
                return ComposableSingletons$DsGalleryKt$11.unitAction();
            }
            case 26: {
                return ComposableSingletons$DsGalleryKt$11.effectExitMotion();
            }
            // Kinds 25 and 26 call the page and exit motion helpers on DsGalleryKt$11, the same
            // holder as kind 27.
            case 25: {
                return ComposableSingletons$DsGalleryKt$11.spatialPageMotion();
            }
            case 24: {
                return ComposableSingletons$DsGalleryKt$9.sampleTertiaryAction();
            }
            case 23: {
                return ComposableSingletons$DsGalleryKt$9.sampleSecondaryAction();
            }
            case 22: {
                return ComposableSingletons$DsGalleryKt$9.samplePrimaryAction();
            }
            case 21: {
                return ComposableSingletons$DsGalleryKt$8.provideUnitAlt();
            }
            case 20: {
                return ComposableSingletons$DsGalleryKt$8.provideUnit();
            }
            // Kinds 13 to 16 pick the spatial fast, default, slow and bouncy specs, and kinds 17
            // to 19 the effect fast, default and slow specs.
            case 19: {
                return ComposableSingletons$DsGalleryKt$7.effectSlowSpec();
            }
            case 18: {
                return ComposableSingletons$DsGalleryKt$7.effectDefaultSpec();
            }
            case 17: {
                return ComposableSingletons$DsGalleryKt$7.effectFastSpec();
            }
            case 16: {
                return ComposableSingletons$DsGalleryKt$7.spatialBouncySpec();
            }
            case 15: {
                return ComposableSingletons$DsGalleryKt$7.spatialSlowSpec();
            }
            case 14: {
                return ComposableSingletons$DsGalleryKt$7.spatialDefaultSpec();
            }
            case 13: {
                return ComposableSingletons$DsGalleryKt$7.spatialFastSpec();
            }
            case 12: {
                return ComposableSingletons$DsGalleryKt$6.errorRetryAction();
            }
            case 11: {
                return ComposableSingletons$DsGalleryKt$6.emptyClickAction();
            }
            case 10: {
                return ComposableSingletons$DsGalleryKt$2.ignoreClick();
            }
            case 9: {
                return CompanionUiKt$CompanionBody$1$scene$1.doNothing();
            }
            case 8: {
                return ChartsKt$MultiLineTrend$2$3$1.trendAction();
            }
            case 7: {
                return BooksWebKt$DsWebSheet$1.noopCallback();
            }
            case 6: {
                return BooksReaderKt$PagedBody$18$2.pageAction();
            }
            case 5: {
                return BooksPagedKt$ImageReaderBody$8$4.toggleFitWidth();
            }
            case 4: {
                return BooksPagedKt$ImageReaderBody$8$4.toggleRtl();
            }
            case 3: {
                return BooksPagedKt$ImageReaderBody$8$4.toggleImmersive();
            }
            // Kinds 1 and 2 are the only ones routed to BacktestBarState: run for 1 and save for
            // 2.
            case 2: {
                return BacktestBarState.invokeSave();
            }
            case 1: {
                return BacktestBarState.invokeRun();
            }
            case 0: {
                return AgentUiKt$AiChat$Composer$1$1.stopAgent();
            }
        }
    }
}
