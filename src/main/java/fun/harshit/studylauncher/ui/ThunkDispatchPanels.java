/*
 * Holds a single W.i0_2 state and, on each zero-argument invoke, passes it to one of thirty
 * targets chosen by kind. Kinds 0 to 28 are listed and any other value goes to the last
 * clearProblem holder. Each target receives the same state object, so what it changes depends only
 * on which target runs.
 */
package fun.harshit.studylauncher.ui;

public final class ThunkDispatchPanels implements W4.a_2 {
    public final int kind;
    public final W.i0_2 state;

    /**
     * Kind is stored as given, with no range check.
     */
    public ThunkDispatchPanels(int kind, W.i0_2 state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each number is bound to a single target, so reordering cases changes the action existing
        // callers trigger.
        switch (kind) {
            case 0:
                return HomeKt$Panel$4$1.dismissMenu(state);
            case 1:
                return HomeKt$SessionCard$2$1.requestConfirmEnd(state);
            case 2:
                return InsightsUiKt$insightsItems$6$1$8.setRecentOnly(state);
            case 3:
                return InsightsUiKt$insightsItems$6$1$8.setFullHistory(state);
            case 4:
                return IntelModelUiKt$QList$1.toggleShowAll(state);
            case 5:
                return IntelModelUiKt$TopicBands$1.toggleAllTopics(state);
            case 6:
                return IntelUiKt$DrilldownCard$2.toggleAll(state);
            // Kinds 7 to 10 call four different toggles on one holder, all with this same state.
            case 7:
                return IntelUiKt$HistCard$1$3.toggleBars(state);
            case 8:
                return IntelUiKt$HistCard$1$3.toggleCurve(state);
            case 9:
                return IntelUiKt$HistCard$1$3.toggleNormal(state);
            case 10:
                return IntelUiKt$HistCard$1$3.toggleShowBase(state);
            case 11:
                return IntelUiKt$TopicsCard$1.toggleShowAll(state);
            case 12:
                return IntelUiKt$TrendCard$3.toggleShowAll(state);
            case 13:
                return InterviewRadarKt$InterviewRadarCard$2$1.openEditor(state);
            case 14:
                return InterviewRadarKt$InterviewRadarCard$2$2.onExpModeClick(state);
            case 15:
                return InterviewRadarKt$InterviewRadarCard$2$2.onMockModeClick(state);
            // Kinds 16 to 20 all target one holder: show, hide, open, close and toggle on the same
            // state.
            case 16:
                return LauncherKt$LauncherRootInner$22.showPanel(state);
            case 17:
                return LauncherKt$LauncherRootInner$22.hidePanel(state);
            case 18:
                return LauncherKt$LauncherRootInner$22.openSheet(state);
            case 19:
                return LauncherKt$LauncherRootInner$22.closeSheet(state);
            case 20:
                return LauncherKt$LauncherRootInner$22.toggleFlag(state);
            case 21:
                return LauncherKt$LauncherRootInner$22$8$10.onAgentSheetDismissed(state);
            case 22:
                return LauncherKt$LauncherRootInner$22$8$10$2.onAgentDismissed(state);
            case 23:
                return LauncherKt$LauncherRootInner$22$8$13.hideJump(state);
            case 24:
                return LauncherKt$LauncherRootInner$22$8$13$2.setFlagTrue(state);
            case 25:
                return LauncherKt$LauncherRootInner$22$8$13$2.clearFlag(state);
            // Kinds 26 and 27 both call a function named hideMyApps, but on different holders, so
            // they are not interchangeable.
            case 26:
                return LauncherKt$LauncherRootInner$22$8$16.hideMyApps(state);
            case 27:
                return LauncherKt$LauncherRootInner$22$8$16$2.hideMyApps(state);
            case 28:
                return LauncherKt$LauncherRootInner$22$8$7.clearProblem(state);
            // Kinds 28 and the default both call clearProblem on different holders. Any kind other
            // than 0 to 28 lands here.
            default:
                return LauncherKt$LauncherRootInner$22$8$7$2.clearProblem(state);
        }
    }
}
