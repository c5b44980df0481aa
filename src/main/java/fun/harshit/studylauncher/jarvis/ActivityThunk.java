/*
 * Triggers one of four actions on the stored activity when invoked. The actions are stopping the
 * browser agent, engaging a tap, releasing a tap and ending the chat.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

public final class ActivityThunk implements a_2 {
    public final int kind;
    public final JarvisActivity activity;

    public ActivityThunk(JarvisActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Any kind above 2, or any negative kind, ends the chat.
        switch (kind) {
            case 0: return JarvisActivity$onCreate$1$1$1.stopBrowserAgent(activity);
            case 1: return JarvisActivity$onCreate$1$1$1.engageTap(activity);
            case 2: return JarvisActivity$onCreate$1$1$1.releaseTap(activity);
            default: return JarvisActivity$onCreate$1$1$1.endChat(activity);
        }
    }
}
