/*
 * Acts on the stored text for the stored activity when invoked. Kind 0 shares the text, and any
 * other kind opens it as a browse link.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

public final class ActivityStringThunk implements a_2 {
    public final int kind;
    public final JarvisActivity activity;
    public final String text;

    public ActivityStringThunk(JarvisActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 shares. Every nonzero kind goes to openBrowseLink.
        switch (kind) {
            case 0: {
                String item = text;
                return JarvisActivity$onCreate$1$1$1.shareText(activity, item);
            }
            default: {
                String item = text;
                return JarvisActivity.openBrowseLink(activity, item);
            }
        }
    }
}
