/*
 * Resolves a browse card on the stored activity. Kind 0 allows it through allowCardWithUnlock, and
 * any other kind denies it.
 */
package fun.harshit.studylauncher.jarvis;

import W4.a_2;

public final class ActivityBrowseCardThunk implements a_2 {
    public final int kind;
    public final JarvisActivity activity;
    public final BrowseCard card;

    public ActivityBrowseCardThunk(JarvisActivity activity, BrowseCard card, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.card = card;
    }

    @Override
    public final Object invoke() {
        // No range check is made, so any nonzero kind, including a negative one, denies the card.
        switch (kind) {
            case 0: return JarvisActivity.allowCardWithUnlock(activity, card);
            default: return JarvisActivity.denyBrowseCard(activity, card);
        }
    }
}
