/*
 * Holds a context, a string and a state. When invoked with no arguments, it passes all three in
 * the same order to the mission editor lambda for kind 0 or to openReadAlong for kind 1.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

/* No-argument callback capturing a context, a string and a state. */
public final class MissionEditorThunk implements W4.a_2 {
    public final int kind;

    public final Context context;

    public final W.i0_2 state;

    public final String text;

    /**
     * String-first parameter order sets kind 1, routing invoke to openReadAlong.
     */
    public MissionEditorThunk(String text, Context context, W.i0_2 state) {
        this.kind = 1;
        this.text = text;
        this.context = context;
        this.state = state;
    }

    /**
     * Context-first parameter order sets kind 0, routing invoke to the MissionEditor lambda.
     */
    public MissionEditorThunk(Context context, String text, W.i0_2 state) {
        this.kind = 0;
        this.context = context;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // These casts repeat the declared field types, so they cannot fail.
                return MissionKt$MissionEditor$1$4.MissionEditor$lambda$1$4(
                        (Context)this.context,
                        (String)this.text,
                        (W.i0_2)this.state
                );
            default:
                return MediaPlayerUiKt.openReadAlong(
                        (Context)this.context,
                        (String)this.text,
                        (W.i0_2)this.state
                );
        }
    }
}
