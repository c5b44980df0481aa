/*
 * Binds a three-argument action, a course and a video so that a no-argument callback can call one
 * of four YouTube library or course handlers, each receiving the action, course and video in that
 * order.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

public final class YtActionThunk implements W4.a_2 {

    // selects which lambda body invoke() runs
    public final int caseIndex;
    public final W4.f_2 action;
    public final YtVideo video;
    public final YtCourse course;

    /**
     * The constructor order (action, course, video) matches the call order, although the fields
     * declare video before course.
     */
    public YtActionThunk(
            W4.f_2 action,
            YtCourse course,
            YtVideo video,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.action = action;
        this.course = course;
        this.video = video;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0: { // YouTubeUiKt$YtLibraryPane$2$3
                return YouTubeUiKt$YtLibraryPane$2$3.playFromBeginning(action, course, video);
            }
            case 1: { // YouTubeUiKt
                return YouTubeUiKt.libraryVideoAction(action, course, video);
            }
            case 2: { // YouTubeUiKt
                return YouTubeUiKt.courseVideoItem(action, course, video);
            }
            // Default for 3 and any unlisted number.
            default: { // YouTubeUiKt
                return YouTubeUiKt.courseDetailVideoClick(action, course, video);
            }
        }
    }
}
