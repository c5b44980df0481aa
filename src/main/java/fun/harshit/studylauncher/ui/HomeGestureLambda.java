/*
 * Forwards a gesture event to one of two handlers on HomeKt$HomeContent$emptyGestures$1$1, along
 * with a view, a store and a state object captured at construction. The kind is set by which
 * constructor is used, not by an argument.
 */
package fun.harshit.studylauncher.ui;

import android.view.View;

import fun.harshit.studylauncher.data.Store;

public final class HomeGestureLambda implements W4.c_2 {
    public final int kind;
    public final View view;
    public final Store store;
    public final W.o1 state;

    /**
     * Taking the view before the store selects kind 1, onLongPressGesture; the swapped order below
     * selects kind 0, onDoubleTapGesture.
     */
    public HomeGestureLambda(View view, Store store, W.o1 state) {
        this.kind = 1;
        this.view = view;
        this.store = store;
        this.state = state;
    }

    public HomeGestureLambda(Store store, View view, W.o1 state) {
        this.kind = 0;
        this.store = store;
        this.view = view;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return HomeKt$HomeContent$emptyGestures$1$1.onDoubleTapGesture(this.view, this.store, this.state, (o0.e_2) obj);
            default:
                return HomeKt$HomeContent$emptyGestures$1$1.onLongPressGesture(this.view, this.store, this.state, (o0.e_2) obj);
        }
    }
}
