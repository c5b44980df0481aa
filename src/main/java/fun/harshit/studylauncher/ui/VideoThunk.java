/*
 * Binds a video and a state holder to one of three no-argument YouTube calls: selectVideo in the
 * player's video box for case 0, courseDetailRow for case 1, and courseDetailVideoTitle for any
 * other number.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.YtVideo;

public final class VideoThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final YtVideo video;
    public final W.i0_2 state;

    public VideoThunk(
            YtVideo video,
            W.i0_2 state,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.video = video;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every target takes state first and video second, the reverse of the constructor order.
        switch (caseIndex) {
            case 0: { // YouTubeUiKt$YtPlayerScreen$videoBox$1
                return YouTubeUiKt$YtPlayerScreen$videoBox$1.selectVideo(state, video);
            }
            case 1: { // YouTubeUiKt
                return YouTubeUiKt.courseDetailRow(state, video);
            }
            default: { // YouTubeUiKt
                return YouTubeUiKt.courseDetailVideoTitle(state, video);
            }
        }
    }
}
