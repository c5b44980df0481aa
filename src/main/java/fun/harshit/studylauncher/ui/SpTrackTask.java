/*
 * Binds an SpTrack and a W.i0_2 value so a no-argument invoke passes both, state first, to
 * selectTrack for variant 0 or to chooseTrackForPlaylist for any other variant. This reverses the
 * constructor's order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.SpTrack;

public final class SpTrackTask implements W4.a_2 {
    public final int variant;
    public final SpTrack track;
    public final W.i0_2 selectedState;

    public SpTrackTask(SpTrack track, W.i0_2 selectedState, int variant) {
        this.variant = variant;
        this.track = track;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: return MediaSpotifyUiKt$SpotifySection$3$3.selectTrack(this.selectedState, this.track);
            default: return MediaSpotifyUiKt.chooseTrackForPlaylist(this.selectedState, this.track);
        }
    }
}
