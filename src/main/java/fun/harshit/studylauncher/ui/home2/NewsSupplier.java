/*
 * Wraps one W.f0_2 and, on invoke, passes it to incrementTick when kind is 0 or to showMore for
 * any other kind.
 */
package fun.harshit.studylauncher.ui.home2;

public final class NewsSupplier implements W4.a_2 {
    public final int kind;
    public final W.f0_2 callback;

    public NewsSupplier(int kind, W.f0_2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2NewsKt.incrementTick(this.callback);
            default: return Home2NewsKt.showMore(this.callback);
        }
    }
}
