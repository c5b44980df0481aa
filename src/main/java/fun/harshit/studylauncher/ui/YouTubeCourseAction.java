/*
 * Captures a course and a video. On a no-argument invoke(), it passes both, course first, to the
 * action chosen by variant and returns that action's result.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

// Runs one of several course/video actions on a captured course and video, chosen by variant.
public final class YouTubeCourseAction implements W4.a_2 {
    public final YtVideo video;
    public final YtCourse course;
    public final int variant;

    public YouTubeCourseAction(YtCourse course, YtVideo video, int variant) {
        this.variant = variant;
        this.course = course;
        this.video = video;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 3 are explicit; 4 and any other value, including negatives, run
        // courseDetailStart. Only variant 0 goes to the course-detail helper class rather than
        // YouTubeUiKt itself.
        switch (variant) {
            case 0:
                return YouTubeUiKt$YtCourseDetail$4$2.resumePosition(course, video);
            case 1:
                return YouTubeUiKt.controlsVideoAction(course, video);
            case 2:
                return YouTubeUiKt.courseVideoRow(course, video);
            case 3:
                return YouTubeUiKt.courseVideoSelect(course, video);
            default:
                return YouTubeUiKt.courseDetailStart(course, video);
        }
    }
}
