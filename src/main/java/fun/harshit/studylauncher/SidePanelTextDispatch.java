/*
 * Captures a service, a provider and a TextView, and when invoked passes them, view first, to one
 * of three SidePanel actions picked by caseIndex.
 */
package fun.harshit.studylauncher;

import android.widget.TextView;

/** No-argument side panel action on captured values; {@code caseIndex} picks the target. */
public final class SidePanelTextDispatch implements W4.a_2 {
    public final int caseIndex;
    public final FocusGuardService service;
    public final SidePanelServiceDispatch provider;
    public final TextView view;

    public SidePanelTextDispatch(FocusGuardService service, SidePanelServiceDispatch provider, TextView view, int caseIndex) {
        this.caseIndex = caseIndex;
        this.service = service;
        this.provider = provider;
        this.view = view;
    }

    /**
     * Same fields as the other constructor but a different argument order, and it always selects
     * case 0, copying the page link.
     */
    public SidePanelTextDispatch(TextView view, FocusGuardService service, SidePanelServiceDispatch provider) {
        this.caseIndex = 0;
        this.provider = provider;
        this.service = service;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return SidePanel.copyPageLink(view, service, provider);
            case 1: return SidePanel.notifyOnUpload(view, service, provider);
            // Index 2 and every out-of-range index call trustChannel.
            default: return SidePanel.trustChannel(view, service, provider);
        }
    }
}
