/*
 * Wraps a t.d_2 holder and, given one argument, passes it with that holder to either
 * ToolboxKt$BreatheCard$2.drawBreathe, cast to r0.f_2, for kind 0, or TabBarKt.scrollOffset, cast
 * to b1.c_2, otherwise.
 */
package fun.harshit.studylauncher.ui;

public final class ToolboxTabLambda implements W4.c_2 {
    public final int kind;
    public final t.d_2 holder;

    public ToolboxTabLambda(t.d_2 holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ToolboxKt$BreatheCard$2.drawBreathe(this.holder, (r0.f_2) obj);
            default:
                return TabBarKt.scrollOffset(this.holder, (b1.c_2) obj);
        }
    }
}
