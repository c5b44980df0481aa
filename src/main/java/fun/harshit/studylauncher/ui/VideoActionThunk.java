package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.YtVideo;

/** Deferred call that passes a handler and a captured {@link YtVideo} to the function
 *  picked by {@code caseIndex}: 0 → {@code YouTubeUiKt.K0}, 1 → {@code YouTubeUiKt.E},
 *  otherwise {@code YouTubeUiKt.e0}. */
public final class VideoActionThunk implements functions.NoArgFunction {
    public final YtVideo video;
    public final functions.OneArgFunction handler;
    public final int caseIndex;

    public VideoActionThunk(YtVideo video, functions.OneArgFunction handler, int caseIndex) {
        this.video = video;
        this.handler = handler;
        this.caseIndex = caseIndex;
    }

    // Uses the {@code YouTubeUiKt.e0} variant.
    public VideoActionThunk(functions.OneArgFunction handler, YtVideo video) {
        // This constructor takes handler before video, the reverse of the three-argument one.
        this(video, handler, 2);
    }

    @Override public Object invoke() {
        // Indices other than 0 and 1 all run e0, the same target the two-argument constructor
        // selects.
        switch (caseIndex) {
            case 0:  return YouTubeUiKt.K0(handler, video);
            case 1:  return YouTubeUiKt.E(handler, video);
            default: return YouTubeUiKt.e0(handler, video);
        }
    }
}
