/*
 * Holds only a selector and maps a one-argument invoke to one of thirty single-argument functions
 * spread over many holder classes. The argument is cast to the type the chosen function expects,
 * so a caller must pair each variant with the matching argument type.
 */
package fun.harshit.studylauncher.ui;

import B.t_2;

import J4.k_2;

import fun.harshit.studylauncher.data.Anno;
import fun.harshit.studylauncher.data.AppInfo;

import java.util.Map;
import java.util.zip.ZipEntry;

public final class SingleArgDispatcher implements W4.c_2 {
    /**
     * Values 0 to 28 pick a specific case; anything else, including negatives, runs
     * applySemantics.
     */
    public final int variant;

    public SingleArgDispatcher(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        // No other state is captured, so an instance's result depends only on its variant and the
        // argument. The cast is the only type check, and a wrong type throws ClassCastException
        // before the target runs.
        switch (this.variant) {
            case 0: return BacktestUiKt$AnalysisPanels$2.formatPair((k_2) obj);
            case 1: return BacktestUiKt$AnalysisPanels$7.formatEntry((Map.Entry) obj);
            case 2: return BacktestUiKt$BacktestTab$setupBlock$1$1.kindLabel((String) obj);
            case 3: return BooksPagedKt$ImageReaderBody$12.boxIndex((Integer) obj);
            case 4: return BooksPagedKt$ImageReaderBody$14.bookmarkKey((Anno) obj);
            case 5: return BooksPagedKt$ImageReaderBody$8$1.boxInt((Integer) obj);
            case 6: return BooksReaderKt$PagedBody$23.annoKey((Anno) obj);
            case 7: return BooksReaderKt$PagedBody$23.annoContentType((Anno) obj);
            case 8: return BooksReaderKt$PagedBody$23.annoLabel((Anno) obj);
            // Cases 9 to 12 forward to CbzSource, taking ZipEntry arguments for 9 and 10 and
            // e5.h_2 for 11 and 12.
            case 9: return CbzSource.isImageEntry((ZipEntry) obj);
            case 10: return CbzSource.entryName((ZipEntry) obj);
            case 11: return CbzSource.segmentText((e5.h_2) obj);
            case 12: return CbzSource.segmentLabel((e5.h_2) obj);
            case 13: return CompanionSceneKt$CompanionScene$8$1.ignoreFrameTime((Long) obj);
            case 14: return ComposableSingletons$DsGalleryKt$28.onNameChangeNoop((String) obj);
            // Cases 15 to 22 alternate between t_2 and AppInfo arguments for the same holder
            // class, so adjacent numbers never share a parameter type.
            case 15: return DrawerKt$AppDrawer$2$4.lockedSpan((t_2) obj);
            case 16: return DrawerKt$AppDrawer$2$4.familyKey((AppInfo) obj);
            case 17: return DrawerKt$AppDrawer$2$4.familySpan((t_2) obj);
            case 18: return DrawerKt$AppDrawer$2$4.recentKey((AppInfo) obj);
            case 19: return DrawerKt$AppDrawer$2$4.recentSpan((t_2) obj);
            case 20: return DrawerKt$AppDrawer$2$4.openKey((AppInfo) obj);
            case 21: return DrawerKt$AppDrawer$2$4.openSpan((t_2) obj);
            case 22: return DrawerKt$AppDrawer$2$4.lockedKey((AppInfo) obj);
            case 23: return DrawerKt$AppDrawer$8.itemKey((AppInfo) obj);
            case 24: return DsGalleryKt$GalleryPartD$1$1.formatDuration((Integer) obj);
            case 25: return DsGalleryKt$GalleryPartD$1$1.formatDurationShort((Integer) obj);
            case 26: return DsGalleryKt$GalleryPartD$1$1.pluralTries((Integer) obj);
            case 27: return HomeKt$HomeContent$14$2$1$2$page$1.toolboxItems((A.y_2) obj);
            case 28: return HomeKt$HomeContent$14$2$1$2$page$1$1$1$13$2.moreLabel((String) obj);
            default: return HomeKt$HomeContent$14$2$1$2$page$1$1$1$16.applySemantics((N0.A_2) obj);
        }
    }
}
