/*
 * Captures the arguments of one of two composable calls and re-runs that call when invoked with
 * two arguments, which are appended to the captured ones. The constructor that ran decides kind:
 * the String-and-List constructor sets 0 and routes to ChartControlsKt.chartControls, and the
 * player constructor sets 1 and routes to YouTubeUiKt.playerControls. The Object fields are shared
 * slots whose real type depends on kind, so invoke casts them back the way the matching
 * constructor filled them.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtProgress;
import fun.harshit.studylauncher.data.YtVideo;

import java.util.List;

/** Recomposition lambda for the chart controls and the YouTube player controls. */
public final class ChartControlsFunction implements W4.e_2 {
    public ChartControlsFunction(YtPlayerCtl ytPlayerCtl, YtCourse ytCourse, YtVideo ytVideo, YtProgress.Snapshot snapshot, YtVideo nextVideo, YtVideo prevVideo, W4.c_2 labelFormatter, W4.a_2 onRefresh, int count) {
        this.kind = 1;
        this.primary = ytPlayerCtl;
        this.course = ytCourse;
        this.video = ytVideo;
        this.progress = snapshot;
        this.nextVideo = nextVideo;
        this.prevVideo = prevVideo;
        this.labelFormatter = labelFormatter;
        this.onRefresh = onRefresh;
        this.count = count;
    }

    /**
     * Here the slots carry other types: video holds the List, course holds the second string, and
     * progress, nextVideo and prevVideo hold three W4.c_2 callbacks in that order.
     */
    public ChartControlsFunction(String str, List list, String str2, W4.c_2 labelFormatter, W4.c_2 secondCallback, W4.c_2 thirdCallback, W4.c_2 fourthCallback, W4.a_2 onRefresh, int count) {
        this.kind = 0;
        this.primary = str;
        this.video = list;
        this.course = str2;
        this.labelFormatter = labelFormatter;
        this.progress = secondCallback;
        this.nextVideo = thirdCallback;
        this.prevVideo = fourthCallback;
        this.onRefresh = onRefresh;
        this.count = count;
    }

    public final Object course;
    public final int count;
    public final int kind;
    public final W4.c_2 labelFormatter;
    public final Object nextVideo;
    public final W4.a_2 onRefresh;
    public final Object prevVideo;
    public final Object primary;
    public final Object progress;
    public final Object video;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind is set only by the constructors, so the casts in each branch match the values
        // stored; the default branch serves kind 1.
        switch (this.kind) {
            case 0:
                W.o_2 composer = (W.o_2) obj;
                int changed = (Integer) obj2;
                return ChartControlsKt.chartControls((String) this.primary, (List) this.video, (String) this.course, this.labelFormatter, (W4.c_2) this.progress, (W4.c_2) this.nextVideo, (W4.c_2) this.prevVideo, this.onRefresh, this.count, composer, changed);
            default:
                W.o_2 composer2 = (W.o_2) obj;
                int changed2 = (Integer) obj2;
                return YouTubeUiKt.playerControls((YtPlayerCtl) this.primary, (YtCourse) this.course, (YtVideo) this.video, (YtProgress.Snapshot) this.progress, (YtVideo) this.nextVideo, (YtVideo) this.prevVideo, this.labelFormatter, this.onRefresh, this.count, composer2, changed2);
        }
    }
}
