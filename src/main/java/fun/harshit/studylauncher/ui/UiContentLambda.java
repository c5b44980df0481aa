/*
 * Defers one of eight calls, each taking three stored references, two stored ints and the two
 * invoke arguments. The constructors differ mainly in which field receives which parameter. Kinds
 * 0 to 5 come from the caller, while the third constructor fixes 6 and the fourth fixes 7. invoke
 * switches on kind and casts left, right and extra to what that target expects. If a constructor
 * and kind disagree, the error shows up as ClassCastException when invoke runs, not at
 * construction.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class UiContentLambda implements W4.e_2 {
    // Selects which target invoke() calls.
    public final int kind;

    /**
     * These are untyped slots whose meaning depends on kind. left, for example, may hold a String,
     * a LocalBook, a List, a Store or a StepperSpec. The casts in invoke are the only record of
     * which type each kind requires.
     */
    public final Object left;
    public final Object right;
    public final Object extra;
    /**
     * Every target receives these as its last two stored arguments, except kind 7, which passes
     * startIndex first.
     */
    public final int startIndex;
    public final int endIndex;

    /**
     * right comes from the second parameter and extra from the third. The second constructor swaps
     * these positions, so call sites must pick the constructor whose order matches how their kind
     * reads right and extra.
     */
    public UiContentLambda(Object left, Object right, J4.f_2 extra, int startIndex, int endIndex, int kind) {
        this.kind = kind;
        this.left = left;
        this.right = right;
        this.extra = extra;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Here the second parameter lands in extra and the third, typed i0.q_2, in right. That matches
     * targets such as bookReaderPane, drawerList and stepperRow, which cast right to i0.q_2.
     */
    public UiContentLambda(Object left, Object extra, i0.q_2 right, int startIndex, int endIndex, int kind) {
        this.kind = kind;
        this.left = left;
        this.extra = extra;
        this.right = right;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Fixes kind 6, so this is the only constructor that reaches jsonValueView without the caller
     * supplying kind. extra holds the JsonElement and left the String.
     */
    public UiContentLambda(kotlinx.serialization.json.JsonElement extra, String left, i0.q_2 right, int startIndex, int endIndex) {
        this.kind = 6;
        this.extra = extra;
        this.left = left;
        this.right = right;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * Fixes kind 7. All three references are W4.a_2, and startIndex becomes the leading argument
     * of errorOverlay rather than a trailing one.
     */
    public UiContentLambda(int startIndex, W4.a_2 left, W4.a_2 right, W4.a_2 extra, int endIndex) {
        this.kind = 7;
        this.startIndex = startIndex;
        this.left = left;
        this.right = right;
        this.extra = extra;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Any kind outside 0 to 6, including negatives, takes the default branch. Every branch
        // unboxes p1, so a null second argument throws NullPointerException.
        switch (kind) {
            case 0:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    return BacktestUiKt.backtestSection((String) left, (i0.q_2) right, (W4.f_2) extra, startIndex2, endIndex2, composer, intValue);
                }
            case 1:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    return BooksReaderKt.bookReaderPane((LocalBook) left, (W4.a_2) extra, (i0.q_2) right, startIndex2, endIndex2, composer, intValue);
                }
            case 2:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    return ChartsKt.chartCard((String) left, (String) right, (W4.f_2) extra, startIndex2, endIndex2, composer, intValue);
                }
            case 3:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    return DrawerKt.drawerList((List) left, (W4.c_2) extra, (i0.q_2) right, startIndex2, endIndex2, composer, intValue);
                }
            case 4:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    return DrawerKt.drawerPanel((Store) left, (W4.a_2) right, (W4.a_2) extra, startIndex2, endIndex2, composer, intValue);
                }
            case 5:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    return DsExtra4eKt.stepperRow((StepperSpec) left, (StepperSpec) extra, (i0.q_2) right, startIndex2, endIndex2, composer, intValue);
                }
            case 6:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    int startIndex2 = this.startIndex;
                    int endIndex2 = this.endIndex;
                    // jsonValueView takes extra before left, the reverse of the other branches.
                    return IntelUiKt.jsonValueView((kotlinx.serialization.json.JsonElement) extra, (String) left, (i0.q_2) right, startIndex2, endIndex2, composer, intValue);
                }
            default:
                {
                    W.o_2 composer = (W.o_2) p0;
                    int intValue = (Integer) p1;
                    W4.a_2 extra = (W4.a_2) this.extra;
                    int endIndex2 = this.endIndex;
                    // Unlike the other branches, this one passes startIndex first and endIndex as
                    // the last stored argument, both before composer and intValue.
                    return YouTubeUiKt.errorOverlay(this.startIndex, (W4.a_2) left, (W4.a_2) right, extra, endIndex2, composer, intValue);
                }
        }
    }
}
