/*
 * Carries the arguments needed to call one of four composable content functions again, restarting
 * it with a composer and a changed-flags integer. Each constructor sets kind to a fixed value from
 * 0 to 3 and stores its values in the shared first, second, third, range, index, count and extra
 * fields. The same field therefore holds different types depending on which constructor ran.
 * invoke casts the composer and changed arguments, then casts the shared fields back to the types
 * that constructor accepted.
 */
package fun.harshit.studylauncher.ui;

import W.o_2;
import W4.a_2;
import W4.c_2;
import W4.e_2;
import W4.f_2;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.ui.home2.Home2WatchKt;
import fun.harshit.studylauncher.ui.home2.TileSize;
import i0.q_2;

public final class ComposableGridTask implements e_2 {
    // Selects which composable invoke() restarts; first/second/third hold differently typed values per constructor.
    public final int kind;
    public final Object first; public final Object second; public final J4.f_2 third; public final q_2 range; public final int count; public final int extra;
    public ComposableGridTask(String first, WebCtl second, q_2 range, int index, a_2 third, int count, int extra) {
        this.kind = 0; this.first = first; this.second = second; this.range = range; this.index = index; this.third = third; this.count = count; this.extra = extra;
    }
    /**
     * Declared between the constructors, but every constructor assigns it, so it is always set
     * before invoke reads it.
     */
    public final int index;
    public ComposableGridTask(int index, DsTabSwipeState first, c_2 second, q_2 range, f_2 third, int count, int extra) {
        this.kind = 1; this.index = index; this.first = first; this.second = second; this.range = range; this.third = third; this.count = count; this.extra = extra;
    }
    public ComposableGridTask(int index, c_2 first, Store second, a_2 third, q_2 range, int count, int extra) {
        this.kind = 2; this.index = index; this.first = first; this.second = second; this.third = third; this.range = range; this.count = count; this.extra = extra;
    }
    /**
     * The e_2 argument goes into second and the a_2 into third, which is the layout case 3 in
     * invoke casts back from.
     */
    public ComposableGridTask(int index, TileSize first, q_2 range, a_2 third, e_2 second, int count, int extra) {
        this.kind = 3; this.index = index; this.first = first; this.second = second; this.third = third; this.range = range; this.count = count; this.extra = extra;
    }
    @Override public Object invoke(Object composerArg, Object changedArg) {
        o_2 composer = (o_2) composerArg;
        // The changed argument is cast to Integer and unboxed here, once, before the switch, so
        // every kind receives the same primitive value.
        int changed = (Integer) changedArg;
        switch (kind) {
            case 0: return BooksWebKt.webBodyContent((String) first, (WebCtl) second, range, index, (a_2) third, count, extra, composer, changed);
            case 1: return DsGesturesKt.tabSwipeContent(index, (DsTabSwipeState) first, (c_2) second, range, (f_2) third, count, extra, composer, changed);
            case 2: return TabBarKt.tabBarContent(index, (c_2) first, (Store) second, (a_2) third, range, count, extra, composer, changed);
            // Only the four constructors set kind, so this branch is reached exactly when the
            // fourth constructor built the task.
            default: return Home2WatchKt.watchTileContent(index, (TileSize) first, range, (a_2) third, (e_2) second, count, extra, composer, changed);
        }
    }
}
