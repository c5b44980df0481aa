/*
 * Renders one of twelve composable bodies, chosen by kind. Each body reads four untyped slots and
 * an index, with the composer and the unboxed flags appended. The slots are cast per case, and
 * several cases read fourth before third. The constructor that filled an instance therefore
 * decides which slot holds which value. Four constructors exist, and they place their arguments
 * differently.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.Mission;
import fun.harshit.studylauncher.data.PDash;
import fun.harshit.studylauncher.data.ReaderDoc;
import fun.harshit.studylauncher.data.SpPlaylist;
import fun.harshit.studylauncher.data.Store;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

import java.util.List;

public final class TwoArgDispatch implements W4.e_2 {
    // Selects which composable body this instance runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int index;

    /**
     * Java picks this overload over the all-Object one when the fourth argument's static type is
     * W4.a_2. That argument is stored in fourth and the third in third.
     */
    public TwoArgDispatch(Object first, Object second, Object third, W4.a_2 fourth, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.index = index;
    }

    /**
     * This overload stores its third parameter in fourth and its fourth parameter in third.
     * Calling it with (a, b, c, d, 0, 2) therefore makes case 2 call invokeVideoStrip(a, b, c, d,
     * ...).
     */
    public TwoArgDispatch(Object first, Object second, Object fourth, Object third, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.index = index;
    }

    /**
     * Fixes kind 1 and stores the book item in second and the local book in first. Case 1 reads
     * second before first, so bookItemRow receives the book item, local book, action and dismiss
     * in parameter order.
     */
    public TwoArgDispatch(BookItem bookItem, LocalBook localBook, W4.f_2 onAction, W4.a_2 onDismiss, int index) {
        this.kind = 1;
        this.second = bookItem;
        this.first = localBook;
        this.third = onAction;
        this.fourth = onDismiss;
        this.index = index;
    }

    /**
     * Fixes kind 7. Case 7 reads first, fourth, second, third, which gives back the playlist,
     * dismiss, content and select values in the order this constructor takes them.
     */
    public TwoArgDispatch(SpPlaylist playlist, W4.a_2 onDismiss, W4.e_2 content, W4.c_2 onSelect, int index) {
        this.kind = 7;
        this.first = playlist;
        this.fourth = onDismiss;
        this.second = content;
        this.third = onSelect;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object flags) {
        int i = this.kind;
        W.o_2 composer = (W.o_2) obj;
        int intValue = ((Integer) flags).intValue();
        // Cases 2, 4, 5, 6, 7 and 10 pass fourth ahead of third. Cases 1, 3, 8, 9 and 11 pass
        // third ahead of fourth, except that case 1 swaps first and second and case 11 passes
        // fourth first. Any kind outside 0 to 10 reaches the default notesPanel.
        switch (i) {
            case 0:
                return BooksReaderKt.pagedBody((LocalBook) this.first, (ReaderDoc) this.second, (W4.a_2) this.fourth, (i0.q_2) this.third, this.index, composer, intValue);
            case 1:
                return BooksUiKt.bookItemRow((BookItem) this.second, (LocalBook) this.first, (W4.f_2) this.third, (W4.a_2) this.fourth, this.index, composer, intValue);
            case 2:
                return ForYouKt.invokeVideoStrip((String) this.first, (String) this.second, (List) this.fourth, (String) this.third, this.index, composer, intValue);
            case 3:
                return LauncherSettingsKt.showPickApp((List) this.first, (String) this.second, (W4.c_2) this.third, (W4.a_2) this.fourth, this.index, composer, intValue);
            case 4:
                return LauncherSettingsKt.showGestureRow((String) this.first, (String) this.second, (String) this.fourth, (Store) this.third, this.index, composer, intValue);
            case 5:
                return MarketAlertsKt.updateIndChooser((List) this.first, (String) this.second, (List) this.fourth, (W4.e_2) this.third, this.index, composer, intValue);
            case 6:
                return MarketBoardsKt.symbolAdderRecompose((String) this.first, (W4.c_2) this.second, (String) this.fourth, (W4.e_2) this.third, this.index, composer, intValue);
            case 7:
                return MediaSpotifyUiKt.showPlaylistSheet((SpPlaylist) this.first, (W4.a_2) this.fourth, (W4.e_2) this.second, (W4.c_2) this.third, this.index, composer, intValue);
            case 8:
                return MissionKt.updateMissionEditor((Mission) this.first, (List) this.second, (Store) this.third, (W4.a_2) this.fourth, this.index, composer, intValue);
            case 9:
                return PlotUiKt.dashboardContent((PDash) this.first, (List) this.second, (W4.c_2) this.third, (W4.a_2) this.fourth, this.index, composer, intValue);
            case 10:
                return SmartKt.minimalHomeUpdate((List) this.first, (Store) this.second, (FocusState) this.fourth, (W4.c_2) this.third, this.index, composer, intValue);
            default:
                return YouTubeUiKt.notesPanel((YtCourse) this.first, (YtVideo) this.second, (W4.a_2) this.fourth, (W4.c_2) this.third, this.index, composer, intValue);
        }
    }
}
