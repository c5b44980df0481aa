package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.DsEmpty

/**
 * Shown when the feed has no data yet; the only action is the Refresh button, which calls
 * onRefresh.
 */
internal class ForYouItemsEmptyContent(private val onRefresh: W4.a_2) : W4.f_2 {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any {
        invoke(p0 as z.z_2, p1 as W.o_2, (p2 as Number).toInt());
        return Unit
    }

    fun invoke(scope: z.z_2, composer: W.o_2, i: Int) {
        if (((i and 17) == 16) && (composer as W.s_2).D()) {
            composer.T();
            return
        }
        DsEmpty("📡", "The feed is not ready yet", null, "Your server is still setting it up. Try again in a minute.", "Refresh", onRefresh, null, composer, 27702, 68)
    }
}
