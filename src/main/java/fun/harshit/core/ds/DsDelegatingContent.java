/*
 * Captures the arguments of one of fourteen composable calls and replays them when invoked with a
 * composer and an integer. Constructors with a unique parameter list set caseIndex themselves. The
 * three that take caseIndex as a parameter each serve two branches with one slot layout, so the
 * caller must pass an index whose branch casts the slots to the types that were stored. invoke
 * switches on caseIndex, casts arg1 to arg4 back to that branch's types and calls the matching
 * function.
 */
package fun.harshit.core.ds;

import W4.c_2;

import fun.harshit.studylauncher.data.SpTrack;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.ui.BooksWebKt;
import fun.harshit.studylauncher.ui.DrawerKt;
import fun.harshit.studylauncher.ui.IntelUiKt;
import fun.harshit.studylauncher.ui.MediaSpotifyUiKt;
import fun.harshit.studylauncher.ui.Pin;
import fun.harshit.studylauncher.ui.SearchKt;
import fun.harshit.studylauncher.ui.SmartKt;
import fun.harshit.studylauncher.ui.home2.H2Actions;
import fun.harshit.studylauncher.ui.home2.H2Data;
import fun.harshit.studylauncher.ui.home2.H2Source;
import fun.harshit.studylauncher.ui.home2.Home2NestedKt;
import fun.harshit.studylauncher.ui.home2.Home2SettingsKt;
import fun.harshit.studylauncher.ui.home2.Home2TilesKt;
import fun.harshit.studylauncher.ui.home2.TileSize;

import i0.q_2;

import java.time.LocalDate;
import java.util.Set;

/** Restart lambdas of several composables; {@code caseIndex} picks the one to call. */
public final class DsDelegatingContent implements W4.e_2 {
    /**
     * Values 0 to 12 have their own branches; any other value reaches the default branch,
     * recomposeAssistantTile.
     */
    public final int caseIndex;
    /**
     * Its position among the target's arguments varies: first for cases 10, 12 and the default,
     * third for case 4, and after the four slots elsewhere. The constructor parameter order
     * mirrors these positions.
     */
    public final int changedFlags;
    /**
     * arg1 holds a W4.a_2 in most cases, but a String in case 6, a TileSize in case 12, and in
     * case 3 an untyped value passed on without a cast.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final int defaultFlags;

    public DsDelegatingContent(int changedFlags, TileSize arg1, H2Data arg2, H2Actions arg3, q_2 arg4, int defaultFlags) {
        this.caseIndex = 12;
        this.changedFlags = changedFlags;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Slot layout shared by case 10, which casts arg2 to H2Source, and the default branch, which
     * casts it to TileSize; arg2 is typed Object so that either fits.
     */
    public DsDelegatingContent(int changedFlags, Object arg2, H2Actions arg3, q_2 arg4, W4.a_2 arg1, int defaultFlags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.changedFlags = changedFlags;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg1 = arg1;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Slot layout shared by cases 0 and 2. Case 0 reads arg4 as q_2, arg2 as a Set and arg3 as
     * W4.f_2, while case 2 reads arg4 as c_2, arg2 as a LocalDate and arg3 as a String. A
     * mismatched index fails with ClassCastException at invoke, not here.
     */
    public DsDelegatingContent(W4.a_2 arg1, Object arg4, Object arg2, Object arg3, int changedFlags, int defaultFlags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.arg1 = arg1;
        this.arg4 = arg4;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 7: the SpTrack goes to arg4 and the three W4.a_2 values to arg1, arg2 and arg3, which
     * drawTrackRow receives in that order.
     */
    public DsDelegatingContent(SpTrack arg4, W4.a_2 arg1, W4.a_2 arg2, W4.a_2 arg3, int changedFlags, int defaultFlags) {
        this.caseIndex = 7;
        this.arg4 = arg4;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 11 keeps its Store in arg2, the same slot where case 5 reads a Store.
     */
    public DsDelegatingContent(Store arg2, W4.a_2 arg1, W4.a_2 arg3, q_2 arg4, int changedFlags, int defaultFlags) {
        this.caseIndex = 11;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 3 keeps arg1 as Object, and invokeDsTabSlide receives it without a cast.
     */
    public DsDelegatingContent(Object arg1, c_2 arg2, q_2 arg4, W4.f_2 arg3, int changedFlags, int defaultFlags) {
        this.caseIndex = 3;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg4 = arg4;
        this.arg3 = arg3;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Slot layout shared by cases 5 and 9: case 5 reads a Pin and a Store from arg4 and arg2, case
     * 9 reads two Strings there, and arg1 and arg3 are W4.a_2 in both.
     */
    public DsDelegatingContent(Object arg4, Object arg2, W4.a_2 arg1, W4.a_2 arg3, int changedFlags, int defaultFlags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.arg4 = arg4;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public DsDelegatingContent(String arg2, q_2 arg4, W4.a_2 arg1, String arg3, int changedFlags, int defaultFlags) {
        this.caseIndex = 1;
        this.arg2 = arg2;
        this.arg4 = arg4;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 4 takes changedFlags third, matching its position in invokeWebReaderDialog.
     */
    public DsDelegatingContent(String arg4, String arg2, int changedFlags, W4.e_2 arg3, W4.a_2 arg1, int defaultFlags) {
        this.caseIndex = 4;
        this.arg4 = arg4;
        this.arg2 = arg2;
        this.changedFlags = changedFlags;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.defaultFlags = defaultFlags;
    }

    public DsDelegatingContent(String arg4, String arg2, String arg3, W4.a_2 arg1, int changedFlags, int defaultFlags) {
        this.caseIndex = 8;
        this.arg4 = arg4;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Case 6 is the one layout with a String in arg1; kpiContent receives arg1 through arg4 in
     * slot order.
     */
    public DsDelegatingContent(String arg1, String arg2, String arg3, q_2 arg4, int changedFlags, int defaultFlags) {
        this.caseIndex = 6;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object forceArg) {
        W.o_2 composer = (W.o_2) composerArg;
        int force = (Integer) forceArg;
        switch (this.caseIndex) {
            case 0:
                return DsClarityOverlaysKt.invokeDsDetentSheet((W4.a_2) this.arg1, (q_2) this.arg4, (Set) this.arg2, (W4.f_2) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 1:
                return DsComponentsKt.errorState((String) this.arg2, (q_2) this.arg4, (W4.a_2) this.arg1, (String) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 2:
                return DsControlsKt.invokeDsDatePicker((W4.a_2) this.arg1, (c_2) this.arg4, (LocalDate) this.arg2, (String) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 3:
                return DsExtraBKt.invokeDsTabSlide(this.arg1, (c_2) this.arg2, (q_2) this.arg4, (W4.f_2) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 4:
                return BooksWebKt.invokeWebReaderDialog((String) this.arg4, (String) this.arg2, this.changedFlags, (W4.e_2) this.arg3, (W4.a_2) this.arg1, this.defaultFlags, composer, force);
            case 5:
                return DrawerKt.recomposePinItem((Pin) this.arg4, (Store) this.arg2, (W4.a_2) this.arg1, (W4.a_2) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 6:
                return IntelUiKt.kpiContent((String) this.arg1, (String) this.arg2, (String) this.arg3, (q_2) this.arg4, this.changedFlags, this.defaultFlags, composer, force);
            case 7:
                return MediaSpotifyUiKt.drawTrackRow((SpTrack) this.arg4, (W4.a_2) this.arg1, (W4.a_2) this.arg2, (W4.a_2) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 8:
                return SearchKt.row2Entry((String) this.arg4, (String) this.arg2, (String) this.arg3, (W4.a_2) this.arg1, this.changedFlags, this.defaultFlags, composer, force);
            case 9:
                return SmartKt.setLineUpdate((String) this.arg4, (String) this.arg2, (W4.a_2) this.arg1, (W4.a_2) this.arg3, this.changedFlags, this.defaultFlags, composer, force);
            case 10:
                return Home2NestedKt.rebuildAssistantWide(this.changedFlags, (H2Source) this.arg2, (H2Actions) this.arg3, (q_2) this.arg4, (W4.a_2) this.arg1, this.defaultFlags, composer, force);
            case 11:
                return Home2SettingsKt.recomposeHome2Settings((Store) this.arg2, (W4.a_2) this.arg1, (W4.a_2) this.arg3, (q_2) this.arg4, this.changedFlags, this.defaultFlags, composer, force);
            case 12:
                return Home2TilesKt.recomposeAppsTile(this.changedFlags, (TileSize) this.arg1, (H2Data) this.arg2, (H2Actions) this.arg3, (q_2) this.arg4, this.defaultFlags, composer, force);
            default:
                return Home2TilesKt.recomposeAssistantTile(this.changedFlags, (TileSize) this.arg2, (H2Actions) this.arg3, (q_2) this.arg4, (W4.a_2) this.arg1, this.defaultFlags, composer, force);
        }
    }
}
