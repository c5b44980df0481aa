/*
 * Binds one W.i0_2 state holder and routes a one-argument invoke to one of thirty handlers,
 * ranging from books and companion to markets and media. Each handler receives the state plus the
 * argument cast to the type it needs. Modes 0 and 20 pass the argument first and the state second,
 * while every other mode passes the state first.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.data.BookItem;
import fun.harshit.studylauncher.data.LocalBook;
import fun.harshit.studylauncher.data.SpTrack;

public final class StudyActionRouter implements W4.c_2 {
    public final int mode;
    public final W.i0_2 state;

    /**
     * Mode comes first and the state second, and mode 29 or any unlisted value calls
     * MediaSpotifyUiKt.selectTrack.
     */
    public StudyActionRouter(int i, W.i0_2 mutableState) {
        this.mode = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return BooksGitaKt.setVerse((Integer) obj, this.state);
            case 1:
                // Modes 1, 10 and 17 all expect b1.q_2, and modes 13 and 21 expect E0.w_2, so
                // values of the same kind feed different handlers depending only on mode.
                return BooksPagedKt.storePageLayout(this.state, (b1.q_2) obj);
            case 2:
                // Thirteen modes take a String, so the cast cannot catch a mode mix-up among them.
                return BooksReaderKt.onScrollProgress(this.state, (String) obj);
            case 3:
                return BooksReaderKt.onLocatorUpdate(this.state, (String) obj);
            case 4:
                return BooksUiKt.setQuery(this.state, (String) obj);
            case 5:
                return BooksUiKt.booksTabItem(this.state, (String) obj);
            case 6:
                return BooksUiKt.setFilterText(this.state, (String) obj);
            case 7:
                return BooksUiKt.openBookItem(this.state, (BookItem) obj);
            case 8:
                return BooksUiKt.selectBook(this.state, (LocalBook) obj);
            case 9:
                return CompanionSceneKt.createBakeDisposable(this.state, (W.J_2) obj);
            case 10:
                return CompanionSceneKt.setBakeOffset(this.state, (b1.q_2) obj);
            case 11:
                return ConfigUiKt.setSettingMessageLimited(this.state, (String) obj);
            case 12:
                return ConfigUiKt.setAskTextLimited(this.state, (String) obj);
            case 13:
                return CricketUiKt.captureCricketBounds(this.state, (E0.w_2) obj);
            case 14:
                return DrawerKt.setDrawerQuery(this.state, (String) obj);
            case 15:
                // Modes 15 and 16 pass the argument as a plain Object with no cast, so they accept
                // any value, null included.
                return DsConfirmKt.setStateValue(this.state, obj);
            case 16:
                return DsExtra4dKt.invokeDelete(this.state, obj);
            case 17:
                return DsExtraPaperKt.storeScrollOffset(this.state, (b1.q_2) obj);
            case 18:
                // Float modes 18, 27 and 28 unbox the argument, so a null there throws
                // NullPointerException.
                return DsExtraPaperKt.invokeZoomCallback(this.state, ((Float) obj).floatValue());
            case 19:
                return HiddenViewerKt.setNoteText(this.state, (String) obj);
            case 20:
                return HomeKt.homeContentItem((Integer) obj, this.state);
            case 21:
                return HomeKt.captureBounds(this.state, (E0.w_2) obj);
            case 22:
                return LauncherKt.setProblemSlug(this.state, (String) obj);
            case 23:
                return LauncherKt.setMenuFor(this.state, (AppInfo) obj);
            case 24:
                return MarketBoardsKt.limitSymbolInput(this.state, (String) obj);
            case 25:
                return MarketsKt.setMarketQuery(this.state, (String) obj);
            case 26:
                return MarketsKt.setMarketInput(this.state, (String) obj);
            case 27:
                return MarketsKt.setMarketSlider(this.state, ((Float) obj).floatValue());
            case 28:
                return MediaPlayerUiKt.setScrubPosition(this.state, ((Float) obj).floatValue());
            default:
                return MediaSpotifyUiKt.selectTrack(this.state, (SpTrack) obj);
        }
    }
}
