/*
 * Holds a StudyState and an int and, on a two-argument invoke, passes them with the cast call
 * arguments to HomeKt.contestCard for variant 0 or HomeKt.ContestCard2 for any other value. A null
 * second argument throws on unboxing.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.StudyState;

public final class StudyStateCallback implements W4.e_2 {
    public final int variant;
    public final StudyState state;
    public final int changed;

    public StudyStateCallback(StudyState state, int changed, int variant) {
        this.variant = variant;
        this.state = state;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        W.o_2 c = (W.o_2) obj;
        int i2 = ((Integer) obj2).intValue();
        switch (i) {
            case 0: return HomeKt.contestCard(this.state, this.changed, c, i2);
            default: return HomeKt.ContestCard2(this.state, this.changed, c, i2);
        }
    }
}
