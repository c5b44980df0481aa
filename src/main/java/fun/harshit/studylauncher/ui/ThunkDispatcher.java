/*
 * Wraps another zero-argument action and, when invoked, hands it to one of twelve helpers chosen
 * by kind. Each helper receives the wrapped action as its only argument and returns the result of
 * invoke.
 */
package fun.harshit.studylauncher.ui;

public final class ThunkDispatcher implements W4.a_2 {
    public final int kind;
    public final W4.a_2 inner;

    public ThunkDispatcher(W4.a_2 inner, int i) {
        this.kind = i;
        this.inner = inner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 target the same owner but call different helpers, invokeAction and
                // invokeCallback, so the two are not interchangeable.
                return BooksReaderKt$PagedBody$18$5.invokeAction(this.inner);
            case 1:
                return BooksReaderKt$PagedBody$18$5.invokeCallback(this.inner);
            case 2:
                return BooksWebKt$WebReaderDialog$3.runAction(this.inner);
            case 3:
                return HomeKt$SessionCard$2$1.openSettings(this.inner);
            case 4:
                return MarketAlertsKt$MarketAlertsDialog$5$1$2.invokeCallback(this.inner);
            case 5:
                return MissionKt$MissionCard$4.runAction(this.inner);
            case 6:
                return MissionKt$MissionEditor$3.runAskEnd(this.inner);
            case 7:
                return SettingsKt$SettingsHome$2$1$5$1.runBump(this.inner);
            case 8:
                return SmartKt$SmartSettings$2.runAction(this.inner);
            case 9:
                return WidgetsKt$WidgetsTab$2$itemContent$1$2.invokeAskRemove(this.inner);
            case 10:
                // QuickKt and YouTubeUiKt are top-level owners, unlike the nested owners above.
                return QuickKt.invokeStripAction(this.inner);
            // Any kind above 10, or any negative kind, reaches playerPlaceholder.
            default:
                return YouTubeUiKt.playerPlaceholder(this.inner);
        }
    }
}
