/*
 * Stores up to five captured values in the untyped slots first to fifth together with a kind, and
 * on the zero-argument invoke casts the slots back and forwards them to the static handler for
 * that kind. Kinds 0 through 24 each have their own case, and any other value reaches
 * YouTubeUiKt.onCourseVideoAction. Of the twelve constructors, five fix the kind themselves (13,
 * 3, 7, 9 and 2) and seven take it as a parameter; they differ in which parameter lands in which
 * slot. A slot holding the wrong type for its kind is not caught at construction but throws
 * ClassCastException inside invoke.
 */
package fun.harshit.studylauncher.ui;

import W.e0_2;
import W.f0_2;
import W.i0_2;
import W4.a_2;
import W4.c_2;
import W4.e_2;
import h5.A_2;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.Mode;
import fun.harshit.studylauncher.Place;
import fun.harshit.studylauncher.Setting;
import fun.harshit.studylauncher.SpokenRoutine;
import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.AppRepo;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.SpNow;
import fun.harshit.studylauncher.data.SpPlaylist;
import fun.harshit.studylauncher.data.SpTrack;
import fun.harshit.studylauncher.data.SrvInd;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtHit;
import fun.harshit.studylauncher.data.YtVideo;
import fun.harshit.studylauncher.jarvis.ModelCatalog;
import fun.harshit.studylauncher.jarvis.ModelConfigApi;

import java.util.List;
import java.util.Map;

public final class SwitchActionBinder implements a_2 {
    // Selects which lambda body invoke() runs.
    public final int kind;

    /**
     * Every constructor except the one that declares its third parameter as plain Object types the
     * value for first as i0_2, yet cases 5 and 15 cast first to DsSnack and Context.
     */
    public final Object first;
    /**
     * second is read as A_2 in cases 0, 2, 3, 7, 8, 9 and 14 and as Store in 4, 5, 19, 20 and 24;
     * elsewhere it holds a case-specific type.
     */
    public final Object second;
    /**
     * third, fourth and fifth have no fixed meaning: fifth, for example, is an f0_2 in case 0, a
     * WebView[] in case 1 and a DsSnack in case 7.
     */
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    // ============================================================
    // TYPED CONSTRUCTORS
    // ============================================================

    public SwitchActionBinder(
            i0_2 f,
            c_2 s,
            i0_2 t,
            i0_2 fo,
            f0_2 fi
    ) {
        // The parameter names do not follow the slots: t goes to fourth and fo to third, which is
        // what case 13 needs, since it passes fourth before third.
        kind = 13;
        first = f;
        second = s;
        fourth = t;
        third = fo;
        fifth = fi;
    }

    public SwitchActionBinder(
            i0_2 f,
            A_2 s,
            Setting t,
            a_2 fo,
            i0_2 fi
    ) {
        // fo, the a_2, goes to fifth and fi, the i0_2, goes to fourth, so case 3 can pass fifth
        // before fourth to match applyValueSetting's order.
        kind = 3;
        first = f;
        second = s;
        third = t;
        fifth = fo;
        fourth = fi;
    }

    public SwitchActionBinder(
            SpNow t,
            A_2 s,
            i0_2 f,
            DsSnack fo,
            i0_2 fi
    ) {
        // The SpNow goes to third, which case 7 passes first, ahead of the A_2 in second.
        kind = 7;
        third = t;
        second = s;
        first = f;
        fifth = fo;
        fourth = fi;
    }

    public SwitchActionBinder(
            YtHit t,
            A_2 s,
            i0_2 f,
            e_2 fo,
            DsSnack fi
    ) {
        // This is the same layout as kind 7, except that fourth holds the e_2 and fifth the
        // DsSnack; case 9 passes third, second, first, fourth, fifth.
        kind = 9;
        third = t;
        second = s;
        first = f;
        fourth = fo;
        fifth = fi;
    }

    // ============================================================
    // GENERIC CONSTRUCTORS
    // ============================================================

    public SwitchActionBinder(
            A_2 s,
            i0_2 f,
            Object t,
            Object fo,
            Object fi,
            int kind
    ) {
        // Fills second, first, third, fourth and fifth from the parameters with no crossing. The
        // A_2 in second fits cases 0, 8 and 14, which cast second to A_2.
        this.kind = kind;
        second = s;
        first = f;
        third = t;
        fourth = fo;
        fifth = fi;
    }

    public SwitchActionBinder(
            Object s,
            i0_2 f,
            i0_2 fo,
            i0_2 t,
            i0_2 fi,
            int kind
    ) {
        // The third and fourth parameters cross: fo lands in fourth and t in third. With every
        // value except second typed i0_2, this layout matches case 24, which reads first, third,
        // fourth and fifth as i0_2.
        this.kind = kind;
        second = s;
        first = f;
        fourth = fo;
        third = t;
        fifth = fi;
    }

    public SwitchActionBinder(
            Object s,
            Object t,
            i0_2 f,
            Object fi,
            i0_2 fo,
            int kind
    ) {
        // The two i0_2 parameters end up in first and fourth, the slots that cases 18 to 23 read
        // as i0_2, while the Object arguments fill second, third and fifth.
        this.kind = kind;
        second = s;
        third = t;
        first = f;
        fifth = fi;
        fourth = fo;
    }

    public SwitchActionBinder(
            Object s,
            Object t,
            Object fi,
            i0_2 f,
            i0_2 fo,
            int kind
    ) {
        // Produces the same slots as the previous constructor with the parameters in another
        // order; Java picks between the two by the static types at the call site.
        this.kind = kind;
        second = s;
        third = t;
        fifth = fi;
        first = f;
        fourth = fo;
    }

    public SwitchActionBinder(
            Object s,
            Object t,
            Object fo,
            i0_2 f,
            Object fi,
            int kind
    ) {
        // Only first is typed i0_2, and the rest fill second to fifth in order. This is the layout
        // cases 1, 4, 10 and 16 read, with first cast to i0_2.
        this.kind = kind;
        second = s;
        third = t;
        fourth = fo;
        first = f;
        fifth = fi;
    }

    public SwitchActionBinder(
            Object s,
            Object t,
            Object f,
            Object fo,
            i0_2 fi,
            int kind
    ) {
        // Unlike the other constructors, this one takes first as Object and types fifth as i0_2,
        // which lets a non-i0_2 value such as the DsSnack or Context read by cases 5 and 15 be
        // declared for first.
        this.kind = kind;
        second = s;
        third = t;
        first = f;
        fourth = fo;
        fifth = fi;
    }

    public SwitchActionBinder(
            Object s,
            Object t,
            Object fo,
            Object fi,
            i0_2 f,
            int kind,
            boolean z
    ) {
        // The trailing i0_2 goes to first and the four Objects fill second to fifth in order,
        // matching case 17 and the default. Without the boolean, which is not stored, this
        // signature would duplicate the previous constructor's.
        this.kind = kind;
        second = s;
        third = t;
        fourth = fo;
        fifth = fi;
        first = f;
    }

    public SwitchActionBinder(
            String t,
            A_2 s,
            Setting fo,
            a_2 fi,
            i0_2 fit
    ) {
        // The String goes to third, the Setting to fourth, the a_2 to fifth and the i0_2 named fit
        // to first, matching applyTextSetting's order of third, second, fourth, fifth, first.
        kind = 2;
        third = t;
        second = s;
        fourth = fo;
        fifth = fi;
        first = fit;
    }

    // ============================================================
    // INVOKE()
    // ============================================================

    @Override
    public final Object invoke() {

        // The cases are grouped by target class rather than in numeric order; Java matches on
        // value, so their position has no effect.
        switch (kind) {

            // =======================================
            // AssistantRoutinesSettingsKt
            // =======================================
            case 0: {
                // Passes second before third and first: the A_2, then the SpokenRoutine, then the
                // two i0_2 values and the f0_2.
                return AssistantRoutinesSettingsKt$AssistantRoutinesSettings$3$3
                        .saveRoutine(
                                (A_2) second,
                                (SpokenRoutine) third,
                                (i0_2) first,
                                (i0_2) fourth,
                                (f0_2) fifth
                        );
            }

            // =======================================
            // BooksReaderKt
            // =======================================
            case 1: {
                // Only case 1 reads fifth as a WebView[]; invoke sees the array's contents as they
                // are at call time, because only the reference is captured.
                return BooksReaderKt$PagedBody$18$1
                        .handleSelection(
                                (Context) second,
                                (Sel) third,
                                (DsSnack) fourth,
                                (i0_2) first,
                                (WebView[]) fifth
                        );
            }

            // =======================================
            // ConfigUiKt
            // =======================================

            case 2: {
                return ConfigUiKt$SettingRow$3$7$1
                        .applyTextSetting(
                                (String) third,
                                (A_2) second,
                                (Setting) fourth,
                                (a_2) fifth,
                                (i0_2) first
                        );
            }

            case 3: {
                return ConfigUiKt$SettingRow$3$8$2
                        .applyValueSetting(
                                (i0_2) first,
                                (A_2) second,
                                (Setting) third,
                                (a_2) fifth,
                                (i0_2) fourth
                        );
            }

            // No fixed-kind constructor sets 17, so this case is reached only through a
            // constructor that takes kind as an argument.
            case 17: {
                return ConfigUiKt
                        .applyStepperSetting(
                                (e0_2) second,
                                (n5.c_2) third,
                                (Setting) fourth,
                                (a_2) fifth,
                                (i0_2) first
                        );
            }

            // =======================================
            // LauncherKt
            // =======================================

            case 4: {
                return LauncherKt$LauncherRootInner$32$3
                        .onAppAction(
                                (Store) second,
                                (AppInfo) third,
                                (AppRepo) fourth,
                                (i0_2) first,
                                (f0_2) fifth
                        );
            }

            // =======================================
            // PcKt
            // =======================================

            case 22: {
                // Passes fifth before fourth, the same order cases 18, 19 and 21 use.
                return PcKt
                        .confirmPowerAction(
                                (String) second,
                                (Map) third,
                                (i0_2) first,
                                (n5.c_2) fifth,
                                (i0_2) fourth
                        );
            }

            // =======================================
            // LauncherSettingsKt
            // =======================================

            case 19: {
                return LauncherSettingsKt
                        .restoreBackup(
                                (Store) second,
                                (String) third,
                                (i0_2) first,
                                (n5.c_2) fifth,
                                (i0_2) fourth
                        );
            }

            // =======================================
            // JarvisSettingsKt
            // =======================================

            case 18: {
                return JarvisSettingsKt
                        .resetToRecommended(
                                (ModelCatalog) second,
                                (n5.c_2) third,
                                (i0_2) first,
                                (ModelConfigApi) fifth,
                                (i0_2) fourth
                        );
            }

            // =======================================
            // LauncherSettingsKt
            // =======================================

            case 5: {
                // first is cast to DsSnack here rather than to i0_2, so the value stored there
                // must actually be a DsSnack.
                return LauncherSettingsKt$RoutinesSettings$3$1$1
                        .onPlaceAction(
                                (Store) second,
                                (List) third,
                                (DsSnack) first,
                                (Place) fourth,
                                (f0_2) fifth
                        );
            }

            // =======================================
            // MarketsKt
            // =======================================

            case 6: {
                // Reads the slots in the same order as case 23: second, third, fifth, first,
                // fourth.
                return MarketsKt$IndicatorManager$2$1
                        .onIndicatorAction(
                                (List) second,
                                (c_2) third,
                                (f0_2) fifth,
                                (i0_2) first,
                                (i0_2) fourth
                        );
            }

            // All three of first, fourth and fifth are read as i0_2, so fifth must hold an i0_2
            // here even though some constructors type that parameter as Object.
            case 20: {
                return MarketsKt
                        .onSymbolAction(
                                (Store) second,
                                (String) third,
                                (i0_2) first,
                                (i0_2) fourth,
                                (i0_2) fifth
                        );
            }

            // =======================================
            // MediaSpotifyUiKt
            // =======================================

            case 21: {
                return MediaSpotifyUiKt
                        .onTrackAction(
                                (SpTrack) second,
                                (n5.c_2) third,
                                (i0_2) first,
                                (DsSnack) fifth,
                                (i0_2) fourth
                        );
            }

            case 7: {
                return MediaSpotifyUiKt$SpotifySection$3$3
                        .onNowPlayingAction(
                                (SpNow) third,
                                (A_2) second,
                                (i0_2) first,
                                (DsSnack) fifth,
                                (i0_2) fourth
                        );
            }

            // Unlike cases 7 and 21, third holds the DsSnack here and fifth the SpTrack.
            case 8: {
                return MediaSpotifyUiKt$SpotifySection$7$3
                        .onPlaylistTrackAction(
                                (A_2) second,
                                (i0_2) first,
                                (DsSnack) third,
                                (SpPlaylist) fourth,
                                (SpTrack) fifth
                        );
            }

            // =======================================
            // MediaUiKt
            // =======================================

            case 9: {
                return MediaUiKt$UnifiedResults$2$2
                        .onHitAction(
                                (YtHit) third,
                                (A_2) second,
                                (i0_2) first,
                                (e_2) fourth,
                                (DsSnack) fifth
                        );
            }

            // =======================================
            // PlotUiKt
            // =======================================

            case 10: {
                return PlotUiKt$PlotHome$13
                        .onDashAction(
                                (PDash) second,
                                (DsSnack) third,
                                (i0_2) first,
                                (i0_2) fourth,
                                (i0_2) fifth
                        );
            }

            case 23: {
                return PlotUiKt
                        .detectSectionBanner(
                                (n5.c_2) second,
                                (PPanel) third,
                                (PDs) fifth,
                                (i0_2) first,
                                (i0_2) fourth
                        );
            }

            // =======================================
            // RuleBuilderKt
            // =======================================

            case 11: {
                // Cases 11, 12 and 13 call the same class and pass first, fourth, third and fifth
                // after their leading value. They differ in what second holds (IndInfo, SrvInd or
                // c_2), and case 13 passes first ahead of second.
                return RuleBuilderKt$OperandPicker$1$2
                        .pickIndicator(
                                (IndInfo) second,
                                (i0_2) first,
                                (i0_2) fourth,
                                (i0_2) third,
                                (f0_2) fifth
                        );
            }

            case 12: {
                return RuleBuilderKt$OperandPicker$1$2
                        .pickServerIndicator(
                                (SrvInd) second,
                                (i0_2) first,
                                (i0_2) fourth,
                                (i0_2) third,
                                (f0_2) fifth
                        );
            }

            case 13: {
                return RuleBuilderKt$OperandPicker$1$2
                        .pickOperand(
                                (i0_2) first,
                                (c_2) second,
                                (i0_2) fourth,
                                (i0_2) third,
                                (f0_2) fifth
                        );
            }

            // =======================================
            // SmartKt
            // =======================================

            case 14: {
                // The Context is read from third here, while case 15 reads it from first.
                return SmartKt$HiddenDisplayTest$1
                        .runDisplayTest(
                                (A_2) second,
                                (i0_2) first,
                                (Context) third,
                                (i0_2) fourth,
                                (i0_2) fifth
                        );
            }

            case 24: {
                return SmartKt
                        .savePanelButton(
                                (Store) second,
                                (i0_2) first,
                                (i0_2) fourth,
                                (i0_2) third,
                                (i0_2) fifth
                        );
            }

            // Together with case 5, this is one of only two cases that do not read first as i0_2;
            // here it is cast to Context, and both second and third are cast to Mode.
            case 15: {
                return SmartKt$ModesRow$1$1
                        .selectMode(
                                (Mode) second,
                                (Mode) third,
                                (Context) first,
                                (DsSnack) fourth,
                                (f0_2) fifth
                        );
            }

            case 16: {
                return SmartKt$ModesSettings$2$3$6
                        .onModeAction(
                                (List) second,
                                (DsSnack) third,
                                (Mode) fourth,
                                (f0_2) fifth,
                                (i0_2) first
                        );
            }

            // =======================================
            // YouTubeUiKt
            // =======================================

            default: {
                // Reached for every kind outside 0 to 24, negatives included, so a wrong kind runs
                // this handler and first fails on the YtCourse cast of second.
                return YouTubeUiKt
                        .onCourseVideoAction(
                                (YtCourse) second,
                                (YtVideo) third,
                                (a_2) fourth,
                                (i0_2) first,
                                (f0_2) fifth
                        );
            }
        }
    }
}
