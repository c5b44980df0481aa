/*
 * Adapts several two-argument TouchCompare helpers to the single functions.TwoArgFunction
 * interface, picking one by the selector fixed at construction. invoke casts both arguments to the
 * type the chosen helper takes, calls it and returns its boxed result. Callers must pass arguments
 * that match the selector, or the cast throws ClassCastException.
 */
package fun.harshit.studylauncher.touch;

import java.util.List;

public final class BinaryTouchCompare implements functions.TwoArgFunction {
    /**
     * Fixed at construction. Values 0 to 5 pick a specific helper, and every other value,
     * including negatives, falls to the float branch.
     */
    public final int selector;

    public BinaryTouchCompare(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        Object result;
        switch (this.selector) {
            case 0:
                Long t1 = (Long) arg1;
                Long t2 = (Long) arg2;
                Long diff = TouchCompare.millisDelta(t1, t2);
                result = diff;
                break;
            case 1:
                common.Pair2 a1 = (common.Pair2) arg1;
                common.Pair2 a2 = (common.Pair2) arg2;
                Double dist = TouchCompare.pointDistance(a1, a2);
                result = dist;
                break;
            case 2:
                common.Pair2 a3 = (common.Pair2) arg1;
                common.Pair2 a4 = (common.Pair2) arg2;
                Double gap = TouchCompare.pointGap(a3, a4);
                result = gap;
                break;
            case 3:
                Integer i1 = (Integer) arg1;
                Integer i2 = (Integer) arg2;
                Boolean eq = TouchCompare.compareInts(i1, i2);
                result = eq;
                break;
            case 4:
                String s1 = (String) arg1;
                String s2 = (String) arg2;
                Boolean eq2 = TouchCompare.compareStrings(s1, s2);
                result = eq2;
                break;
            case 5:
                List l1 = (List) arg1;
                List l2 = (List) arg2;
                Boolean eq3 = TouchCompare.compareLists(l1, l2);
                result = eq3;
                break;
            // Reached for selector 6 or any other value outside 0 to 5; for example, new
            // BinaryTouchCompare(9) ends here and needs two Float arguments.
            default:
                Float f1 = (Float) arg1;
                Float f2 = (Float) arg2;
                Float diff2 = TouchCompare.absDiff(f1, f2);
                result = diff2;
                break;
        }
        return result;
    }
}
