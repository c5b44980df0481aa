/*
 * Binds one captured string to eight one-argument callbacks chosen by branch. Seven pass text with
 * an N0.A_2 receiver to semantics helpers in the morph, bar, component and tile code. Branch 6
 * instead passes an Integer count followed by text to formatCount.
 */
package fun.harshit.core.ds;

import W4.c_2;

public final class DsMorphLambda implements c_2 {
    // Selects which text-based block this instance runs.
    public final int branch;
    public final String text;

    /**
     * text is captured once and read by every branch, so the same string serves whichever
     * description or format the branch selects.
     */
    public DsMorphLambda(String text, int branch) {
        this.branch = branch;
        this.text = text;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (branch) {
            case 0:
                return morphSemantics((N0.A_2) p1);
            case 1:
                return barSemantics((N0.A_2) p1);
            case 2:
                return componentSemantics((N0.A_2) p1);
            case 3:
                return titleSemantics((N0.A_2) p1);
            case 4:
                return labelSemantics((N0.A_2) p1);
            case 5:
                return iconSemantics((N0.A_2) p1);
            case 6:
                // Only branch 6 expects an Integer, and it reverses the usual order by passing the
                // argument before text. A null count reaches formatCount still boxed.
                return countText((Integer) p1);
            default:
                return tileSemantics((N0.A_2) p1);
        }
    }

    private Object morphSemantics(N0.A_2 receiver) {
        return DsMorphKt$DsMorphScreen$4.describe(text, receiver);
    }

    private Object barSemantics(N0.A_2 receiver) {
        return DsClarityBarsKt.describeBar(text, receiver);
    }

    private Object componentSemantics(N0.A_2 receiver) {
        return DsClarityComponentsKt.describeComponent(text, receiver);
    }

    private Object titleSemantics(N0.A_2 receiver) {
        return DsComponentsKt.describeTitle(text, receiver);
    }

    private Object labelSemantics(N0.A_2 receiver) {
        return DsComponentsKt.describeLabel(text, receiver);
    }

    private Object iconSemantics(N0.A_2 receiver) {
        return DsComponentsKt.describeIcon(text, receiver);
    }

    private Object countText(Integer count) {
        return DsComponentsKt.formatCount(count, text);
    }

    private Object tileSemantics(N0.A_2 receiver) {
        return DsTilesKt.describeTile(text, receiver);
    }
}
