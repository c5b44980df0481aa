/*
 * Applies one value to a captured YtPlayerCtl: index 0 unboxes it as an Integer tab for
 * sidePanelTab, and any other index casts it to a WebView and passes it to attachWebView.
 */
package fun.harshit.studylauncher.ui;

import android.webkit.WebView;

public final class YtPlayerCallback implements W4.c_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final YtPlayerCtl ctl;

    public YtPlayerCallback(YtPlayerCtl ctl, int index) {
        this.index = index;
        this.ctl = ctl;
    }

    @Override
    public final Object invoke(Object value) {
        switch (index) {
            case 0:
                {
                    int tab = (Integer) value;
                    return YouTubeUiKt.sidePanelTab(ctl, tab);
                }
            default:
                return YouTubeWebKt.attachWebView(ctl, (WebView) value);
        }
    }
}
