/*
 * Holds untyped data and extra fields plus a long and an int, and casts them only when invoke
 * runs. Variant 0 treats them as MockState and W4.a_2 for StudyToolsKt.showPromptMockBanner; any
 * other variant treats them as List and i0.q_2 for MarketBoardsKt.sparkRecompose.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class MarketBoardTask implements W4.e_2 {
    public final int variant;
    /**
     * A stored value that does not match the variant's expected type fails with ClassCastException
     * at invoke, not at construction.
     */
    public final Object data;
    public final long value;
    public final Object extra;
    public final int changed;

    public MarketBoardTask(Object data, long value, Object extra, int changed, int variant) {
        this.variant = variant;
        this.data = data;
        this.value = value;
        this.extra = extra;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: return StudyToolsKt.showPromptMockBanner((MockState) this.data, this.value, (W4.a_2) this.extra, this.changed, (W.o_2) obj, ((Integer) obj2).intValue());
            default: return MarketBoardsKt.sparkRecompose((List) this.data, this.value, (i0.q_2) this.extra, this.changed, (W.o_2) obj, ((Integer) obj2).intValue());
        }
    }
}
