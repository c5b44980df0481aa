/*
 * Stores a handler and a link string. When invoked with no arguments, it opens that link through
 * IntelUiKt$ReportsCard$2.openLink for kind 0, or through IntelUiKt.openReportLink for any other
 * kind.
 */
package fun.harshit.studylauncher.ui;

public final class IntelReportThunk implements W4.a_2 {
    public final int kind;
    public final H0.p1_2 handler;
    public final String link;

    public IntelReportThunk(H0.p1_2 handler, String str, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.link = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return IntelUiKt$ReportsCard$2.openLink(this.handler, this.link);
            default:
                return IntelUiKt.openReportLink(this.handler, this.link);
        }
    }
}
