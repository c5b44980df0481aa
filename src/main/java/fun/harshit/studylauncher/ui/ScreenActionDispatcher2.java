/*
 * Zero-argument action that applies one of thirty named operations to a single captured W.i0_2
 * holder, chosen by index. The holder is the only state this class keeps. Instances built on the
 * same holder therefore act on it in whatever order they are invoked, and each returns whatever
 * its target function returns.
 */
package fun.harshit.studylauncher.ui;

public final class ScreenActionDispatcher2 implements W4.a_2 {
    /**
     * Despite its name, index selects an operation rather than a position. Values 0 through 28
     * each map to a specific function.
     */
    public final int index;
    public final W.i0_2 scope;

    public ScreenActionDispatcher2(int index, W.i0_2 scope) {
        this.index = index;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        // Cases are grouped by owning file: 0 goes to DsExtraPaperKt, 1 to 3 to DsGalleryKt, 4 to
        // 10 to HomeKt, 11 to InterviewRadarKt, 12 to 27 to LauncherKt, and 28 and the default to
        // LauncherSettingsKt.
        switch (this.index) {
            case 0: {
                return DsExtraPaperKt.runScrollAction(this.scope);
            }
            case 1: {
                return DsGalleryKt.dismissGallery(this.scope);
            }
            case 2: {
                return DsGalleryKt.openMotionKit(this.scope);
            }
            case 3: {
                return DsGalleryKt.toggleMotionDemo(this.scope);
            }
            case 4: {
                return HomeKt.HomeContentAction(this.scope);
            }
            case 5: {
                return HomeKt.panel(this.scope);
            }
            case 6: {
                return HomeKt.panelHeader(this.scope);
            }
            case 7: {
                return HomeKt.PanelBody(this.scope);
            }
            case 8: {
                return HomeKt.sessionCardContent(this.scope);
            }
            case 9: {
                // isPanelExpanded is called as an action like the other cases, and its result
                // becomes the result of invoke.
                return HomeKt.isPanelExpanded(this.scope);
            }
            case 10: {
                return HomeKt.setFlagTrue(this.scope);
            }
            case 11: {
                return InterviewRadarKt.resetScanningFlag(this.scope);
            }
            case 12: {
                return LauncherKt.openAgent(this.scope);
            }
            case 13: {
                return LauncherKt.dismissFeedPrefs(this.scope);
            }
            case 14: {
                return LauncherKt.dismissHomeMenu(this.scope);
            }
            case 15: {
                return LauncherKt.hideHomeMenu(this.scope);
            }
            case 16: {
                return LauncherKt.clearMenuFor(this.scope);
            }
            case 17: {
                return LauncherKt.clearRenameFor(this.scope);
            }
            case 18: {
                return LauncherKt.clearFolderFor(this.scope);
            }
            case 19: {
                return LauncherKt.dismissLimitEdit(this.scope);
            }
            case 20: {
                return LauncherKt.dismissLimitEditDialog(this.scope);
            }
            case 21: {
                return LauncherKt.clearTimeEdit(this.scope);
            }
            case 22: {
                return LauncherKt.dismissTimeEdit(this.scope);
            }
            case 23: {
                return LauncherKt.dismissLimitFor(this.scope);
            }
            case 24: {
                return LauncherKt.clearUnlockFor(this.scope);
            }
            case 25: {
                return LauncherKt.clearProblemSlug(this.scope);
            }
            case 26: {
                return LauncherKt.openSearchJump(this.scope);
            }
            case 27: {
                return LauncherKt.openFeedPrefs(this.scope);
            }
            case 28: {
                return LauncherSettingsKt.dismissRestoreMessage(this.scope);
            }
            // Every index above 28, and every negative index, reaches hideTemplateDialog. A new
            // operation must therefore get its own numbered case above this default to be
            // reachable.
            default: {
                return LauncherSettingsKt.hideTemplateDialog(this.scope);
            }
        }
    }
}
