/*
 * Stores up to three untyped objects and an index, and on the no-argument invoke passes them to
 * one of seven UI actions, chosen by kind. Each case casts source, target and extra to the types
 * its action needs, so a kind must only be paired with matching objects. The two typed
 * constructors fix kind and place their arguments in the slots their case reads back.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.InWindowUndo;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PPanel;

import java.util.List;

public final class DispatchThunk implements W4.a_2 {
    // Selects which action body this instance runs.
    public final int kind;
    public final Object source;
    public final int index;
    public final Object target;
    public final Object extra;

    /**
     * index comes before kind here, and the other typed constructors take index in different
     * positions.
     */
    public DispatchThunk(int index, int kind, Object source, Object target, Object extra) {
        this.kind = kind;
        this.source = source;
        this.index = index;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Sets kind 2, so invoke calls MediaUiKt.audiobooksPaneForSearch with the search, the handler,
     * the query and then the index.
     */
    public DispatchThunk(AudioSearch audioSearch, n5.c_2 handler, String query, int index) {
        this.kind = 2;
        this.source = audioSearch;
        this.target = handler;
        this.extra = query;
        this.index = index;
    }

    /**
     * Sets kind 6, which no case lists, so invoke takes the default branch. That branch passes the
     * index third, between the config and the undo.
     */
    public DispatchThunk(Rule rule, g0.u_2 config, int index, InWindowUndo undo) {
        this.kind = 6;
        this.source = rule;
        this.target = config;
        this.index = index;
        this.extra = undo;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        // Cases 0 and 1 both read source as a List and target as a W4.c_2. extra is a Context for
        // case 0 but a W.i0_2 for case 1.
        switch (i) {
            case 0:
                return DrawerKt$PinnedRow$2$2$1$2.handlePin((List) this.source, this.index, (W4.c_2) this.target, (Context) this.extra);
            case 1:
                return DrawerKt$PinnedRow$2$2$1$2.onPinLongPress((List) this.source, this.index, (W4.c_2) this.target, (W.i0_2) this.extra);
            case 2:
                return MediaUiKt.audiobooksPaneForSearch((AudioSearch) this.source, (n5.c_2) this.target, (String) this.extra, this.index);
            case 3:
                return PlotUiKt$PlotHome$13.invoke$applyDashboard$lambda$25$note$16((PDash) this.source, this.index, (W.i0_2) this.target, (W.i0_2) this.extra);
            case 4:
                return PlotUiKt$PlotHome$2$1$renderPanel$1.addSingle((String) this.source, this.index, (PPanel) this.target, (W.i0_2) this.extra);
            case 5:
                return PlotUiKt$PlotHome$2$1$renderPanel$1.invoke$lambda$23$addDuplicate((PDash) this.source, this.index, (PPanel) this.target, (W.i0_2) this.extra);
            default:
                return RuleBuilderKt$RuleBuilder$2$1$1$1$1$3.invoke$lambda$10((Rule) this.source, (g0.u_2) this.target, this.index, (InWindowUndo) this.extra);
        }
    }
}
