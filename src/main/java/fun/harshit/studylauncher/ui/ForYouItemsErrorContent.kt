package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsError
import `fun`.harshit.studylauncher.data.FeedState

/**
 * Shows feed.error under a fixed heading; a retry calls onRefresh, so the caller decides what gets
 * reloaded.
 */
internal class ForYouItemsErrorContent(private val feed: FeedState, private val onRefresh: W4.a_2) : W4.f_2 {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any {
        invoke(p0 as z.z_2, p1 as W.o_2, (p2 as Number).toInt());
        return Unit
    }

    fun invoke(scope: z.z_2, composer: W.o_2, i: Int) {
        if (((i and 17) == 16) && (composer as W.s_2).D()) {
            composer.T();
            return
        }
        DsError(feed.error, null, onRefresh, "Couldn't load your feed", composer, 3072, 2)
    }
}
