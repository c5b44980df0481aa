/*
 * Captures an app entry's data and, when invoked with two arguments, re-runs one of two drawer
 * functions with the same seven values followed by those arguments. Kind 0 selects
 * DrawerKt.appTile and any other value selects DrawerKt.appListItem, so both layouts share one
 * capture shape.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;

/** Recomposition lambda for the drawer app entries; {@code kind} selects which composable is re-run. */
public final class DrawerItemFunction implements W4.e_2 {
    public final int kind;
    public final AppInfo info;
    public final boolean expanded;
    public final W4.a_2 leading;
    public final W4.a_2 trailing;
    public final i0.q_2 state;
    public final int width;
    public final int height;

    /**
     * Kind comes last in the constructor but is not forwarded; the other seven parameters reach
     * the target in constructor order.
     */
    public DrawerItemFunction(AppInfo appInfo, boolean expanded, W4.a_2 leading, W4.a_2 trailing, i0.q_2 state, int width, int height, int kind) {
        this.kind = kind;
        this.info = appInfo;
        this.expanded = expanded;
        this.leading = leading;
        this.trailing = trailing;
        this.state = state;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                W.o_2 composer = (W.o_2) obj;
                // A null or non-Integer second argument fails here with NullPointerException or
                // ClassCastException.
                int changed = (Integer) obj2;
                return DrawerKt.appTile(this.info, this.expanded, this.leading, this.trailing, this.state, this.width, this.height, composer, changed);
            default:
                W.o_2 composer2 = (W.o_2) obj;
                int changed2 = (Integer) obj2;
                return DrawerKt.appListItem(this.info, this.expanded, this.leading, this.trailing, this.state, this.width, this.height, composer2, changed2);
        }
    }
}
