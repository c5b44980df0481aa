/*
 * Restarts one of four composables, replaying a content value, an option value, a color and the
 * changed and defaults masks with the composer and flags from invoke. content and option are
 * stored as Object and cast per branch. The list takes List and q_2, the group v0.g_2 and q_2, the
 * chart List and Double, and the header String and W4.a_2.
 */
package fun.harshit.core.ds;

import fun.harshit.studylauncher.ui.ChartsKt;
import fun.harshit.studylauncher.ui.HomeKt;

import i0.q_2;

import java.util.List;

public final class DsListLambda implements W4.e_2 {
    // Selects which composable this instance restarts.
    public final int branch;
    public final Object content;
    public final Object option;
    public final long color;
    public final int changed;
    public final int defaults;

    public DsListLambda(Object content, Object option, long color, int changed, int defaults, int branch) {
        this.branch = branch;
        this.content = content;
        this.option = option;
        this.color = color;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Sets branch to 3, which no case names, so invoke reaches default and restartHeader. Its
     * parameter order puts color before option, unlike the general constructor, but each value
     * lands in the same field.
     */
    public DsListLambda(String content, long color, W4.a_2 option, int changed, int defaults) {
        this.branch = 3;
        this.content = content;
        this.color = color;
        this.option = option;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object p12, Object p22) {
        switch (branch) {
            case 0:
                return restartList((W.o_2) p12, ((Integer) p22).intValue());
            case 1:
                return restartGroup((W.o_2) p12, ((Integer) p22).intValue());
            case 2:
                return restartChart((W.o_2) p12, ((Integer) p22).intValue());
            default:
                return restartHeader((W.o_2) p12, ((Integer) p22).intValue());
        }
    }

    private Object restartList(W.o_2 composer, int flags) {
        return DsControlsKt.recomposeList((List) content, (q_2) option, color, changed, defaults, composer, flags);
    }

    private Object restartGroup(W.o_2 composer, int flags) {
        return DsGroupedKt.recomposeGroup((v0.g_2) content, (q_2) option, color, changed, defaults, composer, flags);
    }

    private Object restartChart(W.o_2 composer, int flags) {
        return ChartsKt.recomposeChart((List) content, (Double) option, color, changed, defaults, composer, flags);
    }

    private Object restartHeader(W.o_2 composer, int flags) {
        return HomeKt.recomposeHeader((String) content, color, (W4.a_2) option, changed, defaults, composer, flags);
    }
}
