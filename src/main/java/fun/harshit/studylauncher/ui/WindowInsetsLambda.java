/*
 * Captures a Window, a View and a flag, and when invoked with a J_2 passes all four values to one
 * of two BooksReaderKt helpers.
 */
package fun.harshit.studylauncher.ui;

import W.J_2;
import W4.c_2;

import android.view.View;
import android.view.Window;

public final class WindowInsetsLambda implements c_2 {
    public final boolean enabled;
    // Picks the call made by invoke().
    public final int selector;
    public final View view;
    public final Window window;

    public WindowInsetsLambda(Window window, View view, boolean z, int i) {
        this.selector = i;
        this.window = window;
        this.view = view;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.selector;
        J_2 effectScope = (J_2) obj;
        // Selector 0 calls openReaderWindow, and any other value calls observeWindowEffect. The
        // cast runs before the switch, so an argument that is not a J_2 fails before any branch is
        // chosen.
        switch (i) {
            case 0:
                return BooksReaderKt.openReaderWindow(this.window, this.view, this.enabled, effectScope);
            default:
                return BooksReaderKt.observeWindowEffect(this.window, this.view, this.enabled, effectScope);
        }
    }
}
