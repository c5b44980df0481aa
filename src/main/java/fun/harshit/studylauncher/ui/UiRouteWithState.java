/*
 * One-argument callback class used for many state updates. Each instance keeps a kind and a
 * MutableState, and invoke passes that state together with the cast argument to the handler that
 * kind selects. The handlers sit in gallery, cricket, feed preferences, home, intel, interview
 * radar, island, launcher and launcher settings code, and most of them take a String.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.MutableState;

import fun.harshit.studylauncher.data.AppInfo;

import java.time.LocalDate;

import kotlin.jvm.functions.Function1;

public final class UiRouteWithState implements Function1 {
    public final int kind;
    /**
     * This one state object is the only stored value, and it goes to whichever handler kind
     * selects.
     */
    public final MutableState state;

    public UiRouteWithState(int i, MutableState mutableState) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object p0) {
        // Kinds 0 through 28 are listed, and any other value goes to the RoutineBuilder text
        // handler. The argument type follows the kind: kind 6 expects a LocalDate; kinds 18, 20,
        // 21 and 23 expect an AppInfo; kinds 11 and 16 expect a Boolean that is unboxed, so null
        // there throws NullPointerException; all the rest expect a String.
        switch (kind) {
            case 0: return ComposableSingletons$DsGalleryKt$28.onPasswordChange(state, (String) p0);
            case 1: return ComposableSingletons$DsGalleryKt$28.onTextChange(state, (String) p0);
            case 2: return ComposableSingletons$DsGalleryKt$28.onValueChange(state, (String) p0);
            case 3: return ComposableSingletons$DsGalleryKt$28.onQueryChange(state, (String) p0);
            case 4: return ComposableSingletons$DsGalleryKt$28.onInputChange(state, (String) p0);
            case 5: return CricketUiKt$CricketHome$6.onQueryChange(state, (String) p0);
            case 6: return DsGalleryKt$GalleryPartD$1$1.onDateSelected(state, (LocalDate) p0);
            case 7: return ForYouKt$FeedPrefsDialog$2.onTextChange(state, (String) p0);
            case 8: return ForYouKt$FeedPrefsDialog$2.onLabelChange(state, (String) p0);
            case 9: return ForYouKt$FeedPrefsDialog$2.onValueChange(state, (String) p0);
            case 10: return HomeKt$SwipeTodoCard$1.onTextChange(state, (String) p0);
            // A null or non-Boolean argument fails at the unboxing here, before onToggle is
            // reached.
            case 11: return IntelModelUiKt$Regression$1.onToggle(state, ((Boolean) p0).booleanValue());
            case 12: return IntelUiKt$IntelFilterBar$1.onFilterChange(state, (String) p0);
            case 13: return IntelUiKt$IntelFilterBar$1$10.onFilterChange(state, (String) p0);
            case 14: return InterviewRadarKt$InterviewRadarCard$2.onTextChange(state, (String) p0);
            case 15: return InterviewRadarKt$InterviewRadarCard$5.onTextChange(state, (String) p0);
            case 16: return IslandSettingsKt$IslandSettings$2.onToggle(state, ((Boolean) p0).booleanValue());
            case 17: return IslandSettingsKt$IslandSettings$2.onTextChange(state, (String) p0);
            // Kinds 18 and 19 route into the same enclosing class with different argument types,
            // so the kind, not the class, fixes the cast.
            case 18: return LauncherKt$LauncherRootInner$22.onAppSelected(state, (AppInfo) p0);
            case 19: return LauncherKt$LauncherRootInner$22.onTextChange(state, (String) p0);
            case 20: return LauncherKt$LauncherRootInner$22$8$1$1$6.onAppSelected(state, (AppInfo) p0);
            case 21: return LauncherKt$LauncherRootInner$22$8$1$1$7.onAppSelected(state, (AppInfo) p0);
            case 22: return LauncherKt$LauncherRootInner$22$8$13$2.onTextChange(state, (String) p0);
            case 23: return LauncherKt$LauncherRootInner$22$8$4$2.onAppSelected(state, (AppInfo) p0);
            case 24: return LauncherKt$LauncherRootInner$28$3.onTextChange(state, (String) p0);
            case 25: return LauncherKt$LauncherRootInner$29$3.onTextChange(state, (String) p0);
            case 26: return LauncherSettingsKt$LauncherSettings$8.onTextChange(state, (String) p0);
            case 27: return LauncherSettingsKt$LauncherSettings$9.onTextChange(state, (String) p0);
            case 28: return LauncherSettingsKt$PickApp$1.onQueryChange(state, (String) p0);
            default: return LauncherSettingsKt$RoutineBuilder$3.onTextChange(state, (String) p0);
        }
    }
}
