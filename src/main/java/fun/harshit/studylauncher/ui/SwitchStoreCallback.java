/*
 * Captures a Store, a String and a W.i0_2 state, and routes invoke(Object) to
 * MarketsKt$ChartPanel$4.pickFlow for kind 0 or to MarketsKt.onListPicked for any other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Store;

import java.util.List;

public final class SwitchStoreCallback implements W4.c_2 {
    // Selects which call invoke() makes.
    public final int kind;
    public final Store store;
    public final String value;
    public final W.i0_2 state;

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects a String argument and passes the state before the captured
                // string. The other path expects a List and passes the string before the state.
                return MarketsKt$ChartPanel$4.pickFlow(this.store, this.state, this.value, (String) arg);
            default:
                return MarketsKt.onListPicked(this.store, this.value, this.state, (List) arg);
        }
    }

    public SwitchStoreCallback(Store store, String value, W.i0_2 state, int kind) {
        this.kind = kind;
        this.store = store;
        this.value = value;
        this.state = state;
    }
}
