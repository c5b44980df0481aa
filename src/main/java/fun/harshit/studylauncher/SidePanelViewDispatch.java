/*
 * Captures a provider and a TextView and, when invoked, passes them to one of two SidePanel page
 * actions picked by caseIndex.
 */
package fun.harshit.studylauncher;

import android.widget.TextView;

/** No-argument side panel action on captured values; {@code caseIndex} picks the target. */
public final class SidePanelViewDispatch implements W4.a_2 {
    public final int caseIndex;
    public final SidePanelServiceDispatch provider;
    public final TextView view;

    public SidePanelViewDispatch(SidePanelServiceDispatch provider, TextView view, int caseIndex) {
        this.caseIndex = caseIndex;
        this.provider = provider;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: return SidePanel.readLater(provider, view);
            // Any caseIndex except 0 sends the page to the PC.
            default: return SidePanel.sendPageToPc(provider, view);
        }
    }
}
