/*
 * Runs one of two SidePanel actions on click, passing the clicked view along with the service and
 * the captured payload.
 */
package fun.harshit.studylauncher;

import android.view.View;

/** Click listener whose action is chosen by {@code caseIndex}. */
public final class SidePanelClickListener2 implements View.OnClickListener {
    public final int caseIndex;
    public final Object payload;
    public final FocusGuardService service;

    /**
     * Taking the service first with a string sets case 1, which launches the package named by
     * payload.
     */
    public SidePanelClickListener2(FocusGuardService service, String payload) {
        this.caseIndex = 1;
        this.service = service;
        this.payload = payload;
    }

    /**
     * Taking a callback first sets case 0, which runs the callback and reopens the panel.
     */
    public SidePanelClickListener2(W4.a_2 payload, FocusGuardService service) {
        this.caseIndex = 0;
        this.payload = payload;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (caseIndex) {
            case 0: SidePanel.runAndReopen((W4.a_2) payload, service, view); return;
            default: SidePanel.launchPackage(service, (String) payload, view); return;
        }
    }
}
