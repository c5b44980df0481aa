/*
 * Stores four untyped slots, an enabled flag and a flags int. On each two-argument call it casts
 * the slots to the types the selected case needs and calls one of six targets: a paged book
 * reader, a histogram card, a panel editor, a course card, a water chip or a suggestion row. The
 * general constructor takes the case number explicitly. The two narrower constructors fix it at 1
 * and 4 and accept typed values, so the compiler checks the slot types for those cases.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtStats;
import fun.harshit.studylauncher.ui.home2.Home2LifeKt;
import fun.harshit.studylauncher.ui.home2.Home2StudyKt;

import java.util.List;

public final class PanelBiFunction implements W4.e_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    /**
     * Slot types depend on the case: in case 0, first is a LocalBook and second a PageSource,
     * while in case 1, third and fourth are both Lists.
     */
    public final Object first;
    public final Object second;
    public final boolean enabled;
    public final Object third;
    public final Object fourth;
    public final int flags;

    public PanelBiFunction(
            Object first,
            Object second,
            boolean enabled,
            Object third,
            Object fourth,
            int flags,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }

    public PanelBiFunction(
            String first,
            HistCfg second,
            List third,
            List fourth,
            boolean enabled,
            int flags
    ) {
        this.caseIndex = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.enabled = enabled;
        this.flags = flags;
    }

    /**
     * Parameters third and fourth appear in swapped order here, but they are assigned by name, so
     * case 4 still reads the W4.a_2 from third and the String from fourth.
     */
    public PanelBiFunction(
            z.p0_2 first,
            String second,
            boolean enabled,
            String fourth,
            W4.a_2 third,
            int flags
    ) {
        this.caseIndex = 4;
        this.first = first;
        this.second = second;
        this.enabled = enabled;
        this.fourth = fourth;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        switch (caseIndex) {
            case 0: { // BooksPagedKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                // The fourth slot holds an i0.q_2 in case 0, a List in case 1, a W4 function type
                // in cases 2, 3 and the default, and a String in case 4, so the same slot needs a
                // different cast per case.
                i0.q_2 modifier = (i0.q_2) fourth;
                return BooksPagedKt.pagedBookReader((LocalBook) first, (PageSource) second, enabled, (W4.a_2) third, modifier, flags, composer, changed);
            }
            case 1: { // IntelUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                return IntelUiKt.histCardContent((String) first, (HistCfg) second, (List) third, (List) fourth, enabled, flags, composer, changed);
            }
            case 2: { // PlotUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                W4.c_2 fourth = (W4.c_2) this.fourth;
                return PlotUiKt.PanelEditor2((PPanel) first, (List) second, enabled, (W4.a_2) third, fourth, flags, composer, changed);
            }
            case 3: { // YouTubeUiKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                W4.a_2 fourth = (W4.a_2) this.fourth;
                return YouTubeUiKt.courseCard((YtCourse) first, (YtStats) second, enabled, (W4.a_2) third, fourth, flags, composer, changed);
            }
            case 4: { // Home2LifeKt
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                W4.a_2 third = (W4.a_2) this.third;
                return Home2LifeKt.recomposeWaterChip((z.p0_2) first, (String) second, enabled, (String) fourth, third, flags, composer, changed);
            }
            // Fallback for 5 and any unlisted number: third must hold a String and fourth a
            // W4.c_2, or the casts throw ClassCastException.
            default: {
                W.o_2 composer = (W.o_2) arg0;
                int changed = (Integer) arg1;
                W4.c_2 fourth = (W4.c_2) this.fourth;
                return Home2StudyKt.invokeSuggestionRowLambda((String) first, (String) second, enabled, (String) third, fourth, flags, composer, changed);
            }
        }
    }
}
