/*
 * No-argument callback class used for many small state actions. Each instance stores a kind and a
 * MutableState, and invoke hands the state to the dismiss, show, hide, open, close, toggle, reset
 * or clear function that kind selects.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class UiThunkRouter implements Function0 {
    public final int kind;
    /**
     * This is the only stored value, and every target receives this same state object.
     */
    public final MutableState state;

    public UiThunkRouter(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 through 28 are listed, and any other value, 29 included, goes to the HomeContent
        // dismiss. Some pairs share one class, such as 5 and 6 for show and hide in the same
        // gallery block, so a kind that is off by one runs the opposite action on the same state
        // instead of failing.
        switch (kind) {
            case 0: return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$2.dismiss(state);
            case 1: return BooksUiKt$BooksTab$17.dismiss(state);
            case 2: return BooksUiKt$BooksTab$5$2.dismiss(state);
            case 3: return BooksUiKt$BooksTab$detail$1.dismiss(state);
            case 4: return CompanionUiKt$CompanionTab$4$3.dismiss(state);
            case 5: return ComposableSingletons$DsGalleryKt$16.show(state);
            case 6: return ComposableSingletons$DsGalleryKt$16.hide(state);
            case 7: return ComposableSingletons$DsGalleryKt$24.show(state);
            case 8: return ComposableSingletons$DsGalleryKt$24.hide(state);
            case 9: return CricketUiKt$CricketHome$3$1$3.dismiss(state);
            case 10: return DrawerKt$PinnedRow$2.toggle(state);
            case 11: return DrawerKt$PinnedRow$2$2$1$3.dismiss(state);
            // Kinds 12 to 19 all target one GalleryPartB class and differ only in which of its
            // eight functions runs.
            case 12: return DsGalleryKt$GalleryPartB$1$1.open(state);
            case 13: return DsGalleryKt$GalleryPartB$1$1.close(state);
            case 14: return DsGalleryKt$GalleryPartB$1$1.toggle(state);
            case 15: return DsGalleryKt$GalleryPartB$1$1.show(state);
            case 16: return DsGalleryKt$GalleryPartB$1$1.hide(state);
            case 17: return DsGalleryKt$GalleryPartB$1$1.dismiss(state);
            case 18: return DsGalleryKt$GalleryPartB$1$1.reset(state);
            case 19: return DsGalleryKt$GalleryPartB$1$1.clear(state);
            case 20: return DsGalleryKt$GalleryPartB$1$1$8.show(state);
            case 21: return DsGalleryKt$GalleryPartB$1$1$8.hide(state);
            case 22: return DsGalleryKt$GalleryPartD$1$1.show(state);
            case 23: return DsGalleryKt$GalleryPartD$1$1.hide(state);
            case 24: return FamilyRowKt$FamilyRow$3.show(state);
            case 25: return FamilyRowKt$FamilyRow$3.hide(state);
            case 26: return ForYouKt$MailPanel$1.dismiss(state);
            case 27: return HiddenViewerKt$HiddenViewerScreen$4$3$3.show(state);
            case 28: return HiddenViewerKt$HiddenViewerScreen$4$3$3.hide(state);
            default: return HomeKt$HomeContent$14$2$1$2$page$1$1$1$13.dismiss(state);
        }
    }
}
