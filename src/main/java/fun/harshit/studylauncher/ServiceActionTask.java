/*
 * Runnable that acts on one FocusGuardService: index 0 runs SidePanel.performSystemAction, and
 * every other index runs SidePanel.reopenPanel. Because run returns void, any value those calls
 * return is discarded.
 */
package fun.harshit.studylauncher;

public final class ServiceActionTask implements Runnable {
    
    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                SidePanel.performSystemAction(this.service);
                break;
            default:
                SidePanel.reopenPanel(this.service);
                break;
        }
    }

public final int caseIndex;
public final fun.harshit.studylauncher.FocusGuardService service;

public ServiceActionTask(final fun.harshit.studylauncher.FocusGuardService focusGuardService, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.service = focusGuardService;
}
}
