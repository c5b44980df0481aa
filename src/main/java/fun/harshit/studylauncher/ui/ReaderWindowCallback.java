/*
 * Packages a flag plus two stored references and, on each one-argument invoke, routes to one of
 * four handlers by kind. One constructor fixes kind 0 for a Window, another fixes kind 2 for two
 * W.i0_2 values, and the third takes kind from the caller. What window and config hold changes
 * with kind, and each branch casts them back.
 */
package fun.harshit.studylauncher.ui;

import android.view.Window;

public final class ReaderWindowCallback implements W4.c_2 {
    // Selects which target invoke() calls.
    public final int kind;
    public final Object window;
    public final boolean flag;
    public final W.o1 config;

    public ReaderWindowCallback(boolean flag, W.i0_2 config, W.i0_2 window) {
        this.kind = 2;
        this.flag = flag;
        this.config = config;
        this.window = window;
    }

    /**
     * Only this constructor can produce kind 1 or 3. For those, window must be a b1.c_2 for kind
     * 1, or a W4.e_2 for any kind outside 0 to 2; otherwise invoke throws ClassCastException.
     */
    public ReaderWindowCallback(boolean flag, Object window, W.o1 config, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.window = window;
        this.config = config;
    }

    public ReaderWindowCallback(Window window, boolean flag, W.i0_2 config) {
        this.kind = 0;
        this.window = window;
        this.flag = flag;
        this.config = config;
    }

    @Override
    public final Object invoke(Object p0) {
        // p0 is cast differently per branch: to W.J_2 for 0, to b1.c_2 for 1, and to String for 2
        // and the default.
        switch (kind) {
            case 0:
                {
                    W.i0_2 config = (W.i0_2) this.config;
                    W.J_2 scope = (W.J_2) p0;
                    return BooksReaderKt.openReaderWindow((Window) window, flag, config, scope);
                }
            case 1:
                {
                    b1.c_2 event = (b1.c_2) p0;
                    return DsGalleryKt.onGalleryEvent(flag, (b1.c_2) window, this.config, event);
                }
            case 2:
                {
                    String s2 = (String) p0;
                    return SettingsKt.settingsScreen(flag, (W.i0_2) config, (W.i0_2) window, s2);
                }
            default:
                {
                    String s = (String) p0;
                    return SettingsKt.handleSettingChange(flag, (W4.e_2) window, (W.i0_2) config, s);
                }
        }
    }
}
