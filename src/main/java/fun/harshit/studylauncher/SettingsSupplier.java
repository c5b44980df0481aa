/*
 * Produces a value on demand from one of thirty static calls, picked by the index given at
 * construction. Indexes 0 to 20 reach no-argument Config callbacks. Indexes 21 to 28 reach getters
 * on FinanceStore, Graph, LauncherEvents, LauncherSyncPrefs, NotifCapturePrefs, NotifMirrorPrefs,
 * NotifReply and ParserPrefs, and every other index falls to PlacesJob.getAppPrefs. The index is
 * final, so an instance always calls the same target, and it calls it again on each invoke without
 * keeping the result.
 */
package fun.harshit.studylauncher;

import functions.NoArgFunction;

public final class SettingsSupplier implements NoArgFunction {

    @Override
    public final Object invoke() {
        // Dispatch happens on every call, so whatever a Config callback does is repeated each time
        // the same supplier is invoked.
        switch (this.caseIndex) {
            case 0:
                return 
                    Config.onOpen();
            case 1:
                return 
                    Config.onReset();
            case 2:
                return 
                    Config.onClear();
            case 3:
                return 
                    Config.onRefresh();
            case 4:
                return 
                    Config.onConfirm();
            case 5:
                return 
                    Config.onCancel();
            case 6:
                return 
                    Config.onDismiss();
            case 7:
                return 
                    Config.onBack();
            case 8:
                return 
                    Config.onSave();
            case 9:
                return 
                    Config.onEdit();
            case 10:
                return 
                    Config.onAdd();
            case 11:
                return 
                    Config.onRemove();
            case 12:
                return 
                    Config.onExport();
            case 13:
                return 
                    Config.onImport();
            case 14:
                return 
                    Config.onSync();
            case 15:
                return 
                    Config.onTest();
            case 16:
                return 
                    Config.onPick();
            case 17:
                return 
                    Config.onShow();
            case 18:
                return 
                    Config.onHide();
            case 19:
                return 
                    Config.onDone();
            case 20:
                return 
                    Config.onAction();
            case 21:
                return 
                    FinanceStore.getPrefs();
            case 22:
                return 
                    Graph.keyEpoch();
            case 23:
                return 
                    LauncherEvents.initialValue();
            case 24:
                return 
                    LauncherSyncPrefs.getPrefs();
            case 25:
                return 
                    NotifCapturePrefs.getSharedPrefs();
            case 26:
                return 
                    NotifMirrorPrefs.getPrefs();
            case 27:
                return 
                    NotifReply.recentIds();
            case 28:
                return 
                    ParserPrefs.prefs();
            // Catch-all: index 29, and also any negative or larger index, ends up here.
            default:
                return 
                PlacesJob.getAppPrefs();
        }
    }

public final int caseIndex;

/**
 * There is no range check, so for example caseIndex 40 behaves exactly like 29.
 */
public SettingsSupplier(final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
}
}
