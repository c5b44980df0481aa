/*
 * Maps a case number to one of thirty no-argument calls and returns whatever that call returns.
 * Many targets carry no-op names across the gallery, hidden viewer, launcher, settings and suite
 * code. Others are factory-named functions for state such as filter, toggle, symbol and range
 * states. A few name actions, such as the mini player's open, skip and playback calls, cancelling
 * sleep, stopping the screen agent and fetching a shared HTTP client. No values are captured, so
 * one instance per case number can be reused wherever that callback is needed.
 */
package fun.harshit.studylauncher.ui;

public final class IndexedThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;

    /**
     * The case number is the only input, so instances with equal case numbers behave identically,
     * and the instance a call site holds decides the whole behaviour.
     */
    public IndexedThunk(
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 28 are listed; 29 and any other number, including negatives, reach the
        // default and call BloomKt.defaultInBloom.
        switch (caseIndex) {
            case 0: { // ComposableSingletons$DsGalleryKt$17
                return ComposableSingletons$DsGalleryKt$17.ignoreClick();
            }
            case 1: { // ComposableSingletons$DsGalleryKt$20
                return ComposableSingletons$DsGalleryKt$20.noOpCallback();
            }
            case 2: { // ComposableSingletons$DsGalleryKt$20
                return ComposableSingletons$DsGalleryKt$20.noOpAction();
            }
            case 3: { // ComposableSingletons$DsGalleryKt$25
                return ComposableSingletons$DsGalleryKt$25.noOp();
            }
            case 4: { // ComposableSingletons$DsGalleryKt$28
                return ComposableSingletons$DsGalleryKt$28.doNothingOnDismiss();
            }
            case 5: { // ComposableSingletons$DsGalleryKt$28
                return ComposableSingletons$DsGalleryKt$28.doNothingOnMenu();
            }
            case 6: { // ComposableSingletons$DsGalleryKt$28
                return ComposableSingletons$DsGalleryKt$28.doNothingOnSearch();
            }
            case 7: { // DsGalleryKt$GalleryPartD$1$1
                return DsGalleryKt$GalleryPartD$1$1.noOp();
            }
            // Cases 8, 11, 18 to 20 and 24 to 27 call factory-named functions whose returned
            // object is what the caller uses, such as a new expanded or boolean state.
            case 8: { // ForYouKt$MailPanel$1
                return ForYouKt$MailPanel$1.createExpandedState();
            }
            case 9: { // HiddenViewerKt$HiddenViewerScreen$4$3$3
                return HiddenViewerKt$HiddenViewerScreen$4$3$3.noOp();
            }
            case 10: { // LauncherKt$LauncherRootInner$22
                return LauncherKt$LauncherRootInner$22.skip();
            }
            case 11: { // MarketBoardsKt$CryptoPanel$2$3
                return MarketBoardsKt$CryptoPanel$2$3.newBooleanState();
            }
            case 12: { // MediaPlayerUiKt$FullPlayer$2$7
                return MediaPlayerUiKt$FullPlayer$2$7.cancelSleep();
            }
            // Cases 13 to 16 share the mini player scope: open, skip backward, toggle playback and
            // skip forward, in that numeric order.
            case 13: { // MediaPlayerUiKt$MiniPlayer$1
                return MediaPlayerUiKt$MiniPlayer$1.openPlayer();
            }
            case 14: { // MediaPlayerUiKt$MiniPlayer$1
                return MediaPlayerUiKt$MiniPlayer$1.skipBackward();
            }
            case 15: { // MediaPlayerUiKt$MiniPlayer$1
                return MediaPlayerUiKt$MiniPlayer$1.togglePlayback();
            }
            case 16: { // MediaPlayerUiKt$MiniPlayer$1
                return MediaPlayerUiKt$MiniPlayer$1.skipForward();
            }
            case 17: { // ShizukuSettingsKt$ShizukuSettingsBody$5
                return ShizukuSettingsKt$ShizukuSettingsBody$5.emptyAction();
            }
            case 18: { // ShizukuSettingsKt$ShizukuSettingsBody$6
                return ShizukuSettingsKt$ShizukuSettingsBody$6.createPackageField();
            }
            case 19: { // StudyToolsKt$PatternMapCard$2
                return StudyToolsKt$PatternMapCard$2.createFilterState();
            }
            case 20: { // StudyToolsKt$PatternMapCard$2
                return StudyToolsKt$PatternMapCard$2.createToggleState();
            }
            case 21: { // SuiteUiKt$MyAppsScreen$4$3$1$1$1$6
                return SuiteUiKt$MyAppsScreen$4$3$1$1$1$6.doNothing();
            }
            // Case 22 returns YtThumbs.sharedHttpClient; how that client is created and shared is
            // decided there, not here.
            case 22: { // YtThumbs
                return YtThumbs.sharedHttpClient();
            }
            case 23: { // AgentUiKt
                return AgentUiKt.onStopScreenAgent();
            }
            case 24: { // BacktestUiKt
                return BacktestUiKt.createSymbolState();
            }
            case 25: { // BacktestUiKt
                return BacktestUiKt.createRangeState();
            }
            case 26: { // BacktestUiKt
                return BacktestUiKt.createResultState();
            }
            case 27: { // BacktestUiKt
                return BacktestUiKt.createRunningState();
            }
            // Case 28 and the default are the two BloomKt defaults, bloom enabled and in bloom.
            case 28: { // BloomKt
                return BloomKt.defaultBloomEnabled();
            }
            default: { // BloomKt
                return BloomKt.defaultInBloom();
            }
        }
    }
}
