/*
 * Captures the fourteen arguments of one books browser render. When invoked with a composer and an
 * Integer, it forwards them to the books browser function in constructor order, followed by the
 * composer and the unboxed Integer, and returns that function's result.
 */
package fun.harshit.studylauncher.ui;

import java.util.List;

public final class BooksUiLambda implements W4.e_2 {
    public final List items;
    public final String tag;
    public final String title;
    public final W4.a_2 content;
    public final String subtitle;
    public final W4.c_2 onFirst;
    public final W4.c_2 onSecond;
    public final W4.c_2 onThird;
    public final W4.c_2 onFifth;
    public final W4.c_2 onSixth;
    public final W4.c_2 onFourth;
    public final String label;
    public final int changed;
    public final int flags;

    /**
     * flags comes before changed both here and in the forwarded call, even though the fields
     * declare changed first. invoke reads both by name, so only this parameter order matters to
     * callers.
     */
    public BooksUiLambda(String title, W4.c_2 onFirst, String subtitle, W4.c_2 onSecond, String label, W4.c_2 onThird, List items, String tag, W4.c_2 onFourth, W4.a_2 content, W4.c_2 onFifth, W4.c_2 onSixth, int flags, int changed) {
        this.title = title;
        this.onFirst = onFirst;
        this.subtitle = subtitle;
        this.onSecond = onSecond;
        this.label = label;
        this.onThird = onThird;
        this.items = items;
        this.tag = tag;
        this.onFourth = onFourth;
        this.content = content;
        this.onFifth = onFifth;
        this.onSixth = onSixth;
        this.flags = flags;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        W.o_2 composer = (W.o_2) composerArg;
        int changedValue = (Integer) changedArg;
        int flags = this.flags;
        int changed = this.changed;
        return BooksUiKt.booksBrowser(this.title, this.onFirst, this.subtitle, this.onSecond, this.label, this.onThird, this.items, this.tag, this.onFourth, this.content, this.onFifth, this.onSixth, flags, changed, composer, changedValue);
    }
}
