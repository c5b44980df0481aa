/*
 * No-argument action over two state holders and a source value: index 0 routes them to sendToast
 * and every other index to openLink, always in the order first, source, second.
 */
package fun.harshit.studylauncher.ui;

public final class FieldsThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final W.i0_2 first;
    public final h5.A_2 source;
    public final W.i0_2 second;

    /**
     * Source sits between the two state holders here and in both calls, so keep the argument order
     * aligned when editing.
     */
    public FieldsThunk(W.i0_2 first, h5.A_2 source, W.i0_2 second, int index) {
        this.index = index;
        this.first = first;
        this.source = source;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    W.i0_2 second = this.second;
                    return PcKt$PcCard$fields$1.sendToast(first, source, second);
                }
            default:
                {
                    W.i0_2 second = this.second;
                    return PcKt$PcCard$fields$1.openLink(first, source, second);
                }
        }
    }
}
