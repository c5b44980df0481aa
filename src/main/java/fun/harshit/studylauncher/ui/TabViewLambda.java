/*
 * Defers a tab tap: both kinds forward the same five captured values, in the same order, to an
 * onTabClick handler, and only the handler's enclosing class differs between the compact bar and
 * the group bar.
 */
package fun.harshit.studylauncher.ui;

import android.view.View;

import fun.harshit.studylauncher.data.Store;

/**
 * Click action of a tab group entry.
 * kind 0 = compact tab bar, otherwise the tab group bar.
 */
public final class TabViewLambda implements W4.a_2 {
    public final int kind;
    public final View view;
    public final Store store;
    public final TabGroup group;
    public final W.o1 state;
    public final boolean flag;

    /**
     * The boolean comes first and kind last, unlike the field order.
     */
    public TabViewLambda(boolean flag, View view, Store store, TabGroup group, W.o1 state,
            int kind) {
        this.kind = kind;
        this.view = view;
        this.store = store;
        this.group = group;
        this.state = state;
        this.flag = flag;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: return TabBarKt$TabBarCompact$2$1$1$icon$1$1.onTabClick(flag, view, store, group, state);
            default: return TabBarKt$TabGroupBar$3$2$1$1.onTabClick(flag, view, store, group, state);
        }
    }
}
