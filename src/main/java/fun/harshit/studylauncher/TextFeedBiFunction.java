/*
 * Two-argument function bound to a TextView. It casts the first argument to String and the second
 * to FeedRepo, then forwards both, with the view, to SidePanel.addTrustedChannel for index 0 or
 * SidePanel.addNotifyChannel otherwise.
 */
package fun.harshit.studylauncher;

import fun.harshit.studylauncher.data.FeedRepo;

import functions.TwoArgFunction;

public final class TextFeedBiFunction implements TwoArgFunction {

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (this.caseIndex) {
            case 0:
                return SidePanel.addTrustedChannel(this.view, (String)o, (FeedRepo)o2);
            default:
                return SidePanel.addNotifyChannel(this.view, (String)o, (FeedRepo)o2);
        }
    }
    public final int caseIndex;
    public final android.widget.TextView view;

    public TextFeedBiFunction(final android.widget.TextView textView, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.view = textView;
    }
}
