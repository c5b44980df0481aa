/*
 * Captures up to five values in loosely typed slots and, when invoked with two arguments, re-runs
 * one of four functions, casting each slot to the type that target needs and appending the invoke
 * arguments. Kind 0 routes to modelSummary, 1 to audiobookRow, 2 to playlistEntryRow, and any
 * other value to courseRow. The second constructor always yields kind 0. It fills subject and
 * extra with strings and content with the list that case 0 reads.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Audiobook;
import fun.harshit.studylauncher.data.YtCourse;

import java.util.List;

/** Recomposition lambda shared by the intel, media and YouTube composables; {@code kind} selects the target. */
public final class MediaIntelFunction implements W4.e_2 {
    public final int kind;
    /**
     * subject, extra and content change type with kind: for kind 1 they hold an Audiobook, a Float
     * and a W4.a_2, and for kind 3 a YtCourse, a W4.a_2 and a W4.f_2.
     */
    public final Object subject;
    public final boolean enabled;
    public final Object extra;
    public final Object content;
    public final int count;

    public MediaIntelFunction(Object subject, boolean enabled, Object extra, J4.f_2 content, int count, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.enabled = enabled;
        this.extra = extra;
        this.content = content;
        this.count = count;
    }

    public MediaIntelFunction(String str, String str2, List list, boolean enabled, int count) {
        this.kind = 0;
        this.subject = str;
        this.extra = str2;
        this.content = list;
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                W.o_2 composer = (W.o_2) obj;
                int changed = (Integer) obj2;
                return IntelModelUiKt.modelSummary((String) this.subject, (String) this.extra, (List) this.content, this.enabled, this.count, composer, changed);
            case 1:
                W.o_2 composer2 = (W.o_2) obj;
                int changed2 = (Integer) obj2;
                return MediaUiKt.audiobookRow((Audiobook) this.subject, this.enabled, (Float) this.extra, (W4.a_2) this.content, this.count, composer2, changed2);
            case 2:
                W.o_2 composer3 = (W.o_2) obj;
                int changed3 = (Integer) obj2;
                return YouTubeUiKt.playlistEntryRow((String) this.subject, this.enabled, (W4.c_2) this.extra, (W4.f_2) this.content, this.count, composer3, changed3);
            default:
                W.o_2 composer4 = (W.o_2) obj;
                int changed4 = (Integer) obj2;
                return YouTubeUiKt.courseRow((YtCourse) this.subject, this.enabled, (W4.a_2) this.extra, (W4.f_2) this.content, this.count, composer4, changed4);
        }
    }
}
