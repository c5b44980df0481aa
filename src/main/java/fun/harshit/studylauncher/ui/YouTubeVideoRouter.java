/*
 * Captures a course, a video and a progress snapshot, and on a no-argument invoke passes all
 * three, in that order, to YouTubeUiKt. It calls courseProgressItem for mode 0 and
 * courseVideoProgress for any other mode.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtProgress;
import fun.harshit.studylauncher.data.YtVideo;

public final class YouTubeVideoRouter implements W4.a_2 {
    public final YtCourse course;
    public final YtVideo video;
    public final YtProgress.Snapshot progress;
    public final int mode;

    /**
     * Mode is the last constructor argument, and the three data values are stored as given and
     * passed unchanged on every invoke.
     */
    public YouTubeVideoRouter(YtCourse ytCourse, YtVideo ytVideo, YtProgress.Snapshot snapshot, int i) {
        this.mode = i;
        this.course = ytCourse;
        this.video = ytVideo;
        this.progress = snapshot;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return YouTubeUiKt.courseProgressItem(this.course, this.video, this.progress);
            default:
                return YouTubeUiKt.courseVideoProgress(this.course, this.video, this.progress);
        }
    }
}
