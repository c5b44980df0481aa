/*
 * Holds only an index and acts as a two-argument function that casts both arguments and forwards
 * them to one of eight static helpers in the reader, agent, YouTube and player code. No other
 * state is captured, so the caller must pass arguments whose runtime types match the branch its
 * index selects, or a cast throws.
 */
package fun.harshit.studylauncher.ui;

import J4.k_2;

import fun.harshit.studylauncher.data.SearchHit;

public final class BiArgDispatcher implements W4.e_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;

    public BiArgDispatcher(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (index) {
            case 0:
                return BooksReaderKt$PagedBody$21.indexKey((Integer) first, (String) second);
            case 1:
                return BooksReaderKt$PagedBody$25.searchHitKey((Integer) first, (SearchHit) second);
            case 2:
                return AgentUiKt.messageItemKey((Integer) first, (k_2) second);
            case 3:
                return ReaderBridge.linkAction((String) first, (String) second);
            case 4:
                return ReaderBridge.pinchAction((Integer) first, (Boolean) second);
            // Cases 5 and 6 receive the text first and the Integer second, then swap them for the
            // call, unlike cases 0 to 2 where the Integer leads.
            case 5:
                {
                    String text = (String) first;
                    return YouTubeUiKt.courseDetailLabel((Integer) second, text);
                }
            case 6:
                {
                    String text = (String) first;
                    return YouTubeUiKt.playerLabel((Integer) second, text);
                }
            default:
                return YtPlayerCtl.defaultTick((Float) first, (Float) second);
        }
    }
}
