/*
 * Packs up to four captured arguments with an int selector so a single no-argument invoke() can
 * later run one of sixteen static calls on BooksUiKt, DrawerKt, HomeKt, LauncherKt, PlotUiKt,
 * StrategiesUiKt, SuiteUiKt, YouTubeUiKt and others. A constructor fills the four Object slots and
 * either fixes the selector or takes it from the caller. invoke() reads the selector, casts each
 * slot to the type its target expects, and returns that target's result. The slots carry no fixed
 * meaning: which argument sits in first, second, third or fourth differs from case to case.
 */
package fun.harshit.studylauncher.ui;

import W.f0_2;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.View;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.SuiteApp;
import fun.harshit.studylauncher.data.AppRepo;
import fun.harshit.studylauncher.data.BookEdition;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PaperStrategy;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.StudyRepo;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtNote;
import fun.harshit.studylauncher.data.YtVideo;

public final class ActionThunk2 implements W4.a_2 {
    // picks the call made by invoke()
    public final int selector;
    /**
     * The slots are Object so one field can hold a Store in one case and a DsSnack or h5.A_2 in
     * another. A slot holding the wrong type for its selector fails with ClassCastException inside
     * invoke(), not when the object is constructed.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Takes the selector from the caller. second and fourth are typed W.i0_2 here, which fits
     * cases such as 2, 5 and 10, where both of those slots are read as W.i0_2.
     */
    public ActionThunk2(int selector, W.i0_2 second, W.i0_2 fourth, Object first, Object third) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes selector 3, and its parameters come in the order sendTypedText receives them, so slot
     * second becomes that call's first argument.
     */
    public ActionThunk2(W.i0_2 second, h5.A_2 first, q5.a_2 third, W.i0_2 fourth) {
        this.selector = 3;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes selector 12, and its parameter order first, third, second, fourth is the order
     * runStrategyAction takes the slots.
     */
    public ActionThunk2(DsSnack first, PaperStrategy third, W.i0_2 second, f0_2 fourth) {
        this.selector = 12;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }

    /**
     * Fixes selector 1, and its parameter order third, fourth, first, second is the order
     * onEditionAction takes the slots.
     */
    public ActionThunk2(BookEdition third, String fourth, DsSnack first, W.i0_2 second) {
        this.selector = 1;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
    }

    /**
     * Untyped form with the selector last. Its parameter order first, third, fourth, second is the
     * order cases 0, 4, 7, 8, 11, 13, 14 and the default pass the slots.
     */
    public ActionThunk2(Object first, Object third, Object fourth, Object second, int selector) {
        this.selector = selector;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
    }

    /**
     * Fixes selector 9 with four Strings, in the order commandRoutine receives them: fourth,
     * first, third, second.
     */
    public ActionThunk2(String fourth, String first, String third, String second) {
        this.selector = 9;
        this.fourth = fourth;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    @Override // W4.a_2
    public final Object invoke() {
        // Any selector outside 0 to 14, negative values included, falls to the default branch and
        // runs YouTubeUiKt.editNote.
        switch (this.selector) {
            case 0:
                return BooksUiKt.onEditionPicked((W4.f_2) this.first, (BookEdition) this.third, (String) this.fourth, (W.i0_2) this.second);
            case 1:
                return BooksUiKt.onEditionAction((BookEdition) this.third, (String) this.fourth, (DsSnack) this.first, (W.i0_2) this.second);
            case 2:
                return DrawerKt.onDrawerAction((Store) this.first, (W.i0_2) this.second, (W.i0_2) this.third, (W.i0_2) this.fourth);
            case 3:
                return HiddenViewerKt.sendTypedText((W.i0_2) this.second, (h5.A_2) this.first, (q5.a_2) this.third, (W.i0_2) this.fourth);
            case 4:
                return HomeKt.HomeContentSnack((Store) this.first, (DsSnack) this.third, (FocusState) this.fourth, (W.i0_2) this.second);
            case 5:
                return HomeKt.AndroidViewHost((n5.c_2) this.first, (W.i0_2) this.second, (View) this.third, (W.i0_2) this.fourth);
            case 6:
                return InterviewRadarKt.submitKeywords((n5.c_2) this.first, (W.i0_2) this.second, (W.i0_2) this.third, (f0_2) this.fourth);
            case 7:
                return LauncherKt.onInsightsResume((h5.A_2) this.first, (Context) this.third, (StudyRepo) this.fourth, (AppRepo) this.second);
            case 8:
                return LauncherKt.computeFocusState((Store) this.first, (StudyRepo) this.third, (AppRepo) this.fourth, (W.g0_2) this.second);
            case 9:
                return LauncherSettingsKt.commandRoutine((String) this.fourth, (String) this.first, (String) this.third, (String) this.second);
            case 10:
                return PlotUiKt.plotHomeSection((W.i0_2) this.second, (W.i0_2) this.third, (W.i0_2) this.fourth, (PDash) this.first);
            case 11:
                return QuickKt.setTorchMode((L4.c_2) this.first, (CameraManager) this.third, (String) this.fourth, (W.i0_2) this.second);
            case 12:
                return StrategiesUiKt.runStrategyAction((DsSnack) this.first, (PaperStrategy) this.third, (W.i0_2) this.second, (f0_2) this.fourth);
            case 13:
                return SuiteUiKt.uninstallAndSay((DsSnack) this.first, (Context) this.third, (SuiteApp) this.fourth, (W.i0_2) this.second);
            // Slot third is cast to W4.a_2, the interface this class implements, so another thunk
            // can be handed to courseCardClick as an argument.
            case 14:
                return YouTubeUiKt.courseCardClick((YtCourse) this.first, (W4.a_2) this.third, (DsSnack) this.fourth, (W.i0_2) this.second);
            default:
                return YouTubeUiKt.editNote((YtCourse) this.first, (YtVideo) this.third, (YtNote) this.fourth, (W.i0_2) this.second);
        }
    }
}
