/*
 * Pairs an IntelState with a string and hands both to one of five filter helpers when its
 * no-argument invoke runs. Every branch receives the same state and string.
 */
package fun.harshit.studylauncher.ui;

import W4.a_2;

public final class IntelFilterAction implements a_2 {
    public final String name;
    // Picks the call made by invoke().
    public final int selector;
    public final IntelState state;

    public IntelFilterAction(IntelState intelState, String str, int i) {
        this.selector = i;
        this.state = intelState;
        this.name = str;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 3 each pick their own helper, and any other value, such as 4 or 10, calls
        // selectTopic. The string is passed as stored, so a null name reaches the helper
        // unchanged.
        switch (this.selector) {
            case 0:
                return IntelUiKt$IntelFilterBar$1$1.onCompanyRemoved(this.state, this.name);
            case 1:
                return IntelUiKt$IntelFilterBar$1$10$3.onTopicRemoved(this.state, this.name);
            case 2:
                return IntelUiKt$IntelFilterBar$1$2.onCompanyToggle(this.state, this.name);
            case 3:
                return IntelUiKt$IntelFilterBar$1$9.toggleDifficulty(this.state, this.name);
            default:
                return IntelUiKt$TopicsCard$1.selectTopic(this.state, this.name);
        }
    }
}
