/*
 * Captures a service, a string and two more values, and when invoked runs one of two SidePanel
 * actions. Neither constructor takes a case number: the constructor used decides it, and the same
 * two fields hold different types depending on which constructor ran.
 */
package fun.harshit.studylauncher;

import J4.f_2;

import W4.c_2;

import android.widget.TextView;

/** No-argument side panel action on captured values; {@code caseIndex} picks the target. */
public final class SidePanelArgsDispatch implements W4.a_2 {
    public final int caseIndex;
    public final f_2 function;
    public final FocusGuardService service;
    public final String text;
    public final Object extra;

    /**
     * Picks case 1, the calendar-event action; extra holds a string here.
     */
    public SidePanelArgsDispatch(c_2 function, FocusGuardService service, String text, String part) {
        this.caseIndex = 1;
        this.function = function;
        this.service = service;
        this.text = text;
        this.extra = part;
    }

    /**
     * Picks case 0, the ask-about-screen action; function holds a SidePanelServiceDispatch and
     * extra holds a TextView.
     */
    public SidePanelArgsDispatch(FocusGuardService service, String text, SidePanelServiceDispatch speak, TextView stop) {
        this.caseIndex = 0;
        this.service = service;
        this.text = text;
        this.function = speak;
        this.extra = stop;
    }

    @Override
    public final Object invoke() {
        // The casts only succeed for the types stored by the matching constructor, so the two
        // field roles must stay in step with caseIndex.
        switch (caseIndex) {
            case 0: return SidePanel.askAboutScreenAction(service, text, (SidePanelServiceDispatch) function, (TextView) extra);
            default: return SidePanel.addCalendarEvent((c_2) function, service, text, (String) extra);
        }
    }
}
