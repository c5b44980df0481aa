/*
 * Defers one of two calls until invoke, using two constructors that reuse the same fields for
 * different types. The Store constructor sets selector 1 and later calls
 * SmartKt$SmartSettings$3$1$2.removeButtonWithUndo with three Strings. The CoroutineScope
 * constructor sets selector 0 and calls MediaSpotifyUiKt$PlaylistSheet$2.removeTrackFromPlaylist,
 * storing the playlist in name, the track in uri and a MutableState in trackInfo.
 */
package fun.harshit.studylauncher.ui;

import coroutines.CoroutineScope;
import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.SpPlaylist;
import fun.harshit.studylauncher.data.SpTrack;
import fun.harshit.studylauncher.data.Store;
import runtime.MutableState;

public final class PlaylistSupplier implements functions.NoArgFunction {
    public final int selector;
    /**
     * Holds a Store under selector 1 and a CoroutineScope under selector 0.
     */
    public final Object store;
    public final int index;
    public final DsSnack snack;
    public final Object name;
    public final Object uri;
    public final Object trackInfo;

    public PlaylistSupplier(Store store, int index, DsSnack snack, String name, String uri, String trackInfo) {
        this.selector = 1;
        this.store = store;
        this.index = index;
        this.snack = snack;
        this.name = name;
        this.uri = uri;
        this.trackInfo = trackInfo;
    }

    public PlaylistSupplier(CoroutineScope scope, SpPlaylist playlist, SpTrack track,
                     DsSnack snack, MutableState state, int index) {
        this.selector = 0;
        this.store = scope;
        this.name = playlist;
        this.uri = track;
        this.snack = snack;
        this.trackInfo = state;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // The casts below reverse the constructor's storage, so each field must be read as the
        // type its constructor put there.
        switch (this.selector) {
            case 0:
                return MediaSpotifyUiKt$PlaylistSheet$2.removeTrackFromPlaylist((CoroutineScope) this.store,
                        (SpPlaylist) this.name, (SpTrack) this.uri, this.snack, (MutableState) this.trackInfo,
                        this.index);
            default:
                return SmartKt$SmartSettings$3$1$2.removeButtonWithUndo((Store) this.store, this.index, this.snack,
                        (String) this.name, (String) this.uri, (String) this.trackInfo);
        }
    }
}
