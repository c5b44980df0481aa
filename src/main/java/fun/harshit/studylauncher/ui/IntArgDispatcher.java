/*
 * Wraps one W4.a_2 action with a selector. When invoke gets an Integer, it passes the action and
 * the unboxed int to DrawerKt.onItemClick if variant is 0, or to HomeKt.MiniPlayer otherwise.
 */
package fun.harshit.studylauncher.ui;

public final class IntArgDispatcher implements W4.c_2 {
    public final int variant;
    public final W4.a_2 action;

    public IntArgDispatcher(W4.a_2 action, int variant) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.variant;
        int i2 = ((Integer) obj).intValue();
        switch (i) {
            case 0: return DrawerKt.onItemClick(this.action, i2);
            default: return HomeKt.MiniPlayer(this.action, i2);
        }
    }
}
