/*
 * Binds a FocusGuardService to one of four SidePanel actions picked by caseIndex and returns that
 * action's result when invoked.
 */
package fun.harshit.studylauncher;

/** No-argument side panel action on a captured service; {@code caseIndex} picks the target. */
public final class SidePanelServiceDispatch implements W4.a_2 {
    public final int caseIndex;
    public final FocusGuardService service;

    public SidePanelServiceDispatch(FocusGuardService service, int caseIndex) {
        this.caseIndex = caseIndex;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return SidePanel.closePanelAndDelayOpen(service);
            case 1: return SidePanel.lockAppTemporarily(service);
            case 2: return SidePanel.panelSnapshotItems(service);
            // Index 3 and every out-of-range index call lockAppAndGoHome.
            default: return SidePanel.lockAppAndGoHome(service);
        }
    }
}
