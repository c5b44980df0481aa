/*
 * Holds data, an index and a callback, all untyped except index. It forwards them in that order to
 * addWaterAndRecord for kind 0, or to onTabTapped for any other kind, casting each to the types of
 * that helper.
 */
package fun.harshit.studylauncher.ui.home2;

public final class IndexedSupplier implements W4.a_2 {
    public final int kind;
    public final Object data;
    public final int index;
    public final Object callback;

    public IndexedSupplier(Object data, int index, Object callback, int kind) {
        this.kind = kind;
        this.data = data;
        this.index = index;
        this.callback = callback;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: return Home2LifeKt$Water2$1.addWaterAndRecord((LifeData) this.data, this.index, (W.f0_2) this.callback);
            default: return Home2LibraryKt.onTabTapped((H2Env) this.data, this.index, (W4.a_2) this.callback);
        }
    }
}
