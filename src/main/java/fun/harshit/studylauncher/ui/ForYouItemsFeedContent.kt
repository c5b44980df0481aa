package `fun`.harshit.studylauncher.ui

import `fun`.harshit.core.ds.Ds
import `fun`.harshit.studylauncher.data.FeedState

/**
 * The same panels appear in both layouts, but their order and grouping depend on width, and an
 * empty videos or prep list shows no strip.
 */
internal class ForYouItemsFeedContent(private val feed: FeedState, private val onEdit: W4.a_2, private val onProblem: W4.c_2) : W4.f_2 {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any {
        invoke(p0 as z.v_2, p1 as W.o_2, (p2 as Number).toInt());
        return Unit
    }

    fun invoke(scope: z.v_2, composer: W.o_2, i1: Int) {
        val i: Int
        if ((i1 and 6) == 0) {
            i = i1 or (if ((composer as W.s_2).g(scope)) 4 else 2)
        } else {
            i = i1
        }
        if (((i and 19) == 18) && (composer as W.s_2).D()) {
            composer.T();
            return
        }
        // Wide layout: a row with two weighted columns; otherwise a single column
        if ((scope as z.w_2).c().compareTo(600f) >= 0) {
            (composer as W.s_2).Z(1628687772);
            // This branch runs when c() is 600 or more, so a width of exactly 600 already counts
            // as wide.
            val modifier = i0.q_2.Companion
            val rowModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f);
            val verticalArrangement = z.l_2.a
            val space = Ds.space
            val horizontalAlignment = i0.b_2.n
            val rowScope = z.l_2.g(space.m);
            val verticalAlignment = i0.b_2.k;
            val rowMeasure = z.n0_2.a(rowScope, verticalAlignment, composer, 0);
            val compositionLocalMapInjection = composer.P;
            val rowComposition = composer.n();
            val rowModifiers = i0.a_2.d(composer, rowModifier);
            // Every d0() here is later matched by one r(true), and every Z by one r(false); moving
            // a closing call breaks that nesting.
            composer.d0();
            if (composer.O_2) {
                composer.m(G0.j.b);
            } else {
                composer.m0();
            }
            W.d_2.f0(composer, G0.j.f, rowMeasure);
            W.d_2.f0(composer, G0.j.e, rowComposition);
            // The G0.j.g write runs only when O_2 is set or P() no longer equals the value read at
            // the top of this block.
            if (composer.O_2 || (composer.P() != compositionLocalMapInjection)) {
                m.A_2.s(compositionLocalMapInjection, composer, compositionLocalMapInjection, G0.j.g)
            };
            W.d_2.f0(composer, G0.j.d, rowModifiers);
            val rowBoxScope = z.q0_2.a;
            // Both columns pass weight 1.0f, so they split the row width equally.
            val leftActions = rowBoxScope.a(modifier, 1.0f, true);
            val leftActionsScope = z.x_2.a(z.l_2.g(space.s), horizontalAlignment, composer, 0);
            val leftMeasure = composer.P;
            val leftComposition = composer.n();
            val menuModifient = i0.a_2.d(composer, leftActions);
            composer.d0();
            if (composer.O_2) {
                composer.m(G0.j.b);
            } else {
                composer.m0();
            }
            W.d_2.f0(composer, G0.j.f, leftActionsScope);
            W.d_2.f0(composer, G0.j.e, leftComposition);
            if (composer.O_2 || (composer.P() != leftMeasure)) {
                m.A_2.s(leftMeasure, composer, leftMeasure, G0.j.g)
            }
            W.d_2.f0(composer, G0.j.d, menuModifient);
            MailPanel(feed, composer, 0);
            composer.Z(-1091248240);

            // An empty videos list emits no strip, but the Z/r pair around the check still runs,
            // keeping the nesting the same either way.
            if (feed.videos.isNotEmpty()) {
                VideoStrip("New from your channels", null, feed.videos, "v-", composer, 3126)
            };
            composer.r(false);
            ChannelsPanel(feed, onEdit, composer, 0);
            composer.r(true);

            val rightActions = rowBoxScope.a(modifier, 1.0f, true);
            val rightActionsScope = z.x_2.a(z.l_2.g(space.s), horizontalAlignment, composer, 0);
            val rightMeasure = composer.P;
            val rightComposition = composer.n();
            val rightMenu = i0.a_2.d(composer, rightActions);
            composer.d0();
            if (composer.O_2) {
                composer.m(G0.j.b);
            } else {
                composer.m0();
            }

            W.d_2.f0(composer, G0.j.f, rightActionsScope);
            W.d_2.f0(composer, G0.j.e, rightComposition);
            if (composer.O_2 || (composer.P() != rightMeasure)) {
                m.A_2.s(rightMeasure, composer, rightMeasure, G0.j.g)
            }
            W.d_2.f0(composer, G0.j.d, rightMenu);

            InterviewRadarCard(onProblem, composer, 0);
            composer.Z(-1091237029);
            if (feed.prep.isNotEmpty()) {
                VideoStrip("Interview prep", "New from trusted channels", feed.prep, "p-", composer, 3126)
            };
            // Closing calls unwind in reverse: the prep Z, then the right column, then the row,
            // then the opening Z(1628687772).
            composer.r(false);
            composer.r(true);
            composer.r(true);
            composer.r(false)
        } else {
            (composer as W.s_2).Z(1629461160);
            val verticalArrangement = z.l_2.a
            val mobileActions = z.l_2.g(Ds.space.s)
            val compact = i0.q_2.Companion
            val start = i0.b_2.n
            val mobileMenuScope = z.x_2.a(mobileActions, start, composer, 0)
            val mobileActionPosition = composer.P
            val mobileActionImpl = composer.n()
            val mobileActionMenu = i0.a_2.d(composer, compact)
            composer.d0()
            if (composer.O_2) {
                composer.m(G0.j.b)
            } else {
                composer.m0()
            }

            W.d_2.f0(composer, G0.j.f, mobileMenuScope)
            W.d_2.f0(composer, G0.j.e, mobileActionImpl)
            if (composer.O_2 || (composer.P() != mobileActionPosition)) {
                val i = mobileActionPosition
                m.A_2.s(i, composer, i, G0.j.g)
            };

            W.d_2.f0(composer, G0.j.d, mobileActionMenu);

            // The narrow order differs from wide: radar first, then mail, videos and prep, with
            // channels last.
            InterviewRadarCard(onProblem, composer, 0)
            MailPanel(feed, composer, 0)
            composer.Z(67077681)

            if (feed.videos.isNotEmpty()) {
                VideoStrip("New from your channels", null, feed.videos, "v-", composer, 3126)
            };

            composer.r(false)
            composer.Z(67081276)

            if (feed.prep.isNotEmpty()) {
                VideoStrip("Interview prep", "New from trusted channels", feed.prep, "p-", composer, 3126)
            };

            composer.r(false)
            ChannelsPanel(feed, onEdit, composer, 0)
            // r(true) closes the only column; the last r(false) matches Z(1629461160).
            composer.r(true);

            composer.r(false)
        }
    }
}
