/*
 * Zero-argument action that passes a captured AppWidgetHost, widget id and Store to one of two
 * removeWidget helpers: the first for kind 0, the second for any other kind. All three values are
 * fixed at construction, so repeated invokes pass the same host, id and store each time.
 */
package fun.harshit.studylauncher.ui;

import android.appwidget.AppWidgetHost;

import fun.harshit.studylauncher.data.Store;

public final class WidgetHostAction implements W4.a_2 {
    public final int kind;
    public final AppWidgetHost host;
    public final int widgetId;
    public final Store store;

    public WidgetHostAction(AppWidgetHost host, int widgetId, Store store, int i) {
        this.kind = i;
        this.host = host;
        this.widgetId = widgetId;
        this.store = store;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WidgetsKt$WidgetsTab$2$itemContent$1.removeWidget(this.host, this.widgetId, this.store);
            default:
                return WidgetsKt$WidgetsTab$2$itemContent$1$1.removeWidget(this.host, this.widgetId, this.store);
        }
    }
}
