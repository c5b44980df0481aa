/*
 * Captures a FocusGuardService, a String and a TextView, and on invoke hands all three to
 * SidePanel.runPanelCommand for index 0 or SidePanel.scheduleTenMinuteReminder otherwise. It
 * returns whatever that call returns.
 */
package fun.harshit.studylauncher;

import functions.NoArgFunction;

public final class ServiceTextSupplier implements NoArgFunction {
    
    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SidePanel.runPanelCommand(this.service, this.text, this.view);
            default:
                return SidePanel.scheduleTenMinuteReminder(this.service, this.text, this.view);
        }
    }

public final int caseIndex;
public final android.widget.TextView view;
public final String text;
public final fun.harshit.studylauncher.FocusGuardService service;

/**
 * The index is the last parameter, and the service, text and view are passed to the target in the
 * same order they are given here.
 */
public ServiceTextSupplier(final fun.harshit.studylauncher.FocusGuardService focusGuardService, final String s, final android.widget.TextView textView, final int n) {
    super();
    this.caseIndex = n;
    this.service = focusGuardService;
    this.text = s;
    this.view = textView;
}
}
