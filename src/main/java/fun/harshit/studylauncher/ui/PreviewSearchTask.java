/*
 * Holds a Context, a snack handle and a text string so that a no-argument invoke can pass them to
 * one of three copy handlers: the preview dialog, the search results or the dev-tools card.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import W4.a_2;
import fun.harshit.core.ds.DsSnack;

public final class PreviewSearchTask implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final Context context; public final DsSnack snack; public final String text;
    /**
     * Kind 0 selects copyText, kind 1 selects copy, and any other value selects copyToClipboard.
     */
    public PreviewSearchTask(Context context, DsSnack snack, String text, int kind) {
        this.kind = kind; this.context = context; this.snack = snack; this.text = text;
    }
    /**
     * This overload takes text before snack and always sets kind 1, so it always runs the
     * search-results copy.
     */
    public PreviewSearchTask(Context context, String text, DsSnack snack) {
        this.kind = 1; this.context = context; this.text = text; this.snack = snack;
    }
    @Override public Object invoke() {
        switch (kind) {
            case 0: return PlotUiKt$PreviewDialog$1.copyText(context, snack, text);
            case 1: return SearchKt$SearchResults$3$1$3$1.copy(context, snack, text);
            default: return ToolboxKt$DevToolsCard$1.copyToClipboard(context, snack, text);
        }
    }
}
