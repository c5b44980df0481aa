/*
 * Defers one of two course actions. Kind 0, set by the first constructor, runs the library course
 * action with a snack and a state. Kind 1, set by the second, opens the course with a context and
 * a video. The context and video fields are Object because kind 0 stores the snack and state in
 * them instead.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

import fun.harshit.core.ds.DsSnack;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

public final class YouTubeCourseThunk implements W4.a_2 {
    public final YtCourse course;
    public final Object context;
    public final Object video;
    public final int kind;

    /**
     * Stores the snack in context and the state in video, and the kind 0 branch casts them back in
     * that pairing.
     */
    public YouTubeCourseThunk(YtCourse course, DsSnack snack, W.i0_2 state) {
        this.kind = 0;
        this.course = course;
        this.context = snack;
        this.video = state;
    }

    public YouTubeCourseThunk(Context context, YtCourse course, YtVideo video) {
        this.kind = 1;
        this.context = context;
        this.course = course;
        this.video = video;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            // Both constructors fix kind to 0 or 1, so this branch only ever sees kind 1 and
            // always receives a Context and a YtVideo.
            default: {
                YtVideo video = (YtVideo) this.video;
                return MediaThinUiKt$KeelMediaHero$1$2$1.openCourse((Context) this.context, this.course, video);
            }
            case 0: {
                return YouTubeUiKt.libraryCourseAction(this.course, (DsSnack) this.context, (W.i0_2) this.video);
            }
        }
    }
}
