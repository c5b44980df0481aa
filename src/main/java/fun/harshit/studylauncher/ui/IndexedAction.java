/*
 * Zero-argument action that pairs an index with a target object. Depending on kind, it calls
 * startFocusSession with a Context, sleepIn with a DsSnack, or playChapter with an Audiobook,
 * always passing the index alongside.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.Audiobook;

public final class IndexedAction implements W4.a_2 {
    public final int kind;
    public final int index;
    public final Object target;

    public IndexedAction(Object o, int index, int kind) {
        this.kind = kind;
        this.target = o;
        this.index = index;
    }

    /**
     * Fixes kind to 1, so the target must be a DsSnack for the sleepIn branch. Its argument order,
     * index then target, differs from the three-argument constructor.
     */
    public IndexedAction(int index, DsSnack target) {
        this.kind = 1;
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // The target is cast separately in each branch. A target of the wrong type is not caught
        // at construction and only throws ClassCastException here, at invoke time.
        switch (this.kind) {
            case 0:
                return HomeKt$SessionCard$2$1$1$4.startFocusSession((Context) this.target, this.index);
            case 1:
                return MediaPlayerUiKt$FullPlayer$2$7.sleepIn(this.index, (DsSnack) this.target);
            default:
                return MediaUiKt$AudioDetail$2$6.playChapter((Audiobook) this.target, this.index);
        }
    }
}
