/*
 * Binds one int state to one of eighteen helpers so it can be passed as a no-argument callback.
 * Kinds 0 to 16 each name their helper explicitly, and any other kind falls to the side panel
 * header helper. invoke only reads the captured state and returns the chosen helper's result.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

/** No-argument callback acting on a shared state, picked by {@code kind}. */
public final class LauncherActionThunk implements W4.a_2 {
    /**
     * Every branch passes this same state object to its helper.
     */
    public final f0_2 state;
    public final int kind;

    /**
     * Neither argument is checked here; a null state reaches whichever helper kind selects.
     */
    public LauncherActionThunk(int kind, f0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Declared once and assigned in each branch, because every helper takes the same captured
        // state.
        f0_2 state;
        int kind = this.kind;
        switch (kind) {
            // Kinds above 16 and negative kinds land here.
            default: {
                state = this.state;
                return YouTubeUiKt.sidePanelHeader(state);
            }
            case 16: {
                state = this.state;
                return StrategiesUiKt.strategyDetail(state);
            }
            case 15: {
                state = this.state;
                return StrategiesUiKt.clearCounter(state);
            }
            case 14: {
                state = this.state;
                return StrategiesUiKt.onIntChange(state);
            }
            // Kinds 10 to 13 each pass the state to a different refresh helper in SmartKt.
            case 13: {
                state = this.state;
                return SmartKt.bumpScreenTimeRefresh(state);
            }
            case 12: {
                state = this.state;
                return SmartKt.bumpGoogleRefresh(state);
            }
            case 11: {
                state = this.state;
                return SmartKt.bumpPhoneBrainRefresh(state);
            }
            case 10: {
                state = this.state;
                return SmartKt.bumpSmartRefresh(state);
            }
            case 9: {
                state = this.state;
                return SettingsKt.selfCheckItem(state);
            }
            case 8: {
                state = this.state;
                return SettingsKt.incrementCounter(state);
            }
            case 7: {
                state = this.state;
                return PlotUiKt.plotPanelCardChange(state);
            }
            case 6: {
                state = this.state;
                return NotifMirrorSettingsKt.clearAuditAction(state);
            }
            case 5: {
                state = this.state;
                return MediaUiKt.audiobooksPaneHeader(state);
            }
            case 4: {
                state = this.state;
                return MediaUiKt.audioDetailHeader(state);
            }
            case 3: {
                state = this.state;
                return MediaThinUiKt.bumpSyncCounter(state);
            }
            case 2: {
                state = this.state;
                return LauncherKt.updateLauncherState(state);
            }
            case 1: {
                state = this.state;
                return LauncherKt.closeDrawer(state);
            }
            // Kinds 0 to 2 go to LauncherKt helpers, with the state as their only input.
            case 0: {
                state = this.state;
                return LauncherKt.selectToday(state);
            }
        }
    }
}
