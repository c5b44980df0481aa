/*
 * Adapts several unrelated screen pieces to one two-argument callable, picking the target by mode.
 * The six-argument constructor takes the mode from its last parameter and is the only way to reach
 * modes 0, 2 and 4. The other two constructors fix modes 3 and 1. All four object fields are
 * untyped, so each branch casts owner, theme, attachment and callback to what its target expects.
 * A mismatch fails at invoke time, not at construction.
 */
package fun.harshit.core.ds;

import fun.harshit.studylauncher.data.AppInfo;
import fun.harshit.studylauncher.jarvis.Attachment;
import fun.harshit.studylauncher.jarvis.JarvisActivity;
import fun.harshit.studylauncher.ui.home2.H2Env;
import fun.harshit.studylauncher.ui.home2.H2Snap;
import fun.harshit.studylauncher.ui.home2.Home2LibraryKt;
import fun.harshit.studylauncher.ui.home2.Home2ScreenKt;
import fun.harshit.studylauncher.ui.home2.LibModel;

import i0.Modifier;

public final class HomeScreenLambda implements W4.TwoArgFunction {
    /**
     * Any value above 3 or below 0 also reaches snapPanel through the default branch, not just 4.
     */
    public final int mode;
    public final Object owner;
    public final Object attachment;
    public final Object callback;
    public final Object theme;
    public final int index;

    /**
     * Stores holder in attachment, chartCallback in callback and startX in index. The cast for the
     * chosen mode in invoke decides what these values must be.
     */
    public HomeScreenLambda(Object payloadHolder, Object context, J4.DataSource holder, J4.DataSource chartCallback, int startX, int valueAnimator) {
        this.mode = valueAnimator;
        this.owner = payloadHolder;
        this.theme = context;
        this.attachment = holder;
        this.callback = chartCallback;
        this.index = startX;
    }

    /**
     * Keeps caption in owner and the icon function in attachment, which is where the editButton
     * branch reads them.
     */
    public HomeScreenLambda(v0.DsSlotSpec callback, String caption, Modifier state, W4.NoArgFunction icon, int primary) {
        this.mode = 3;
        this.callback = callback;
        this.owner = caption;
        this.theme = state;
        this.attachment = icon;
        this.index = primary;
    }

    /**
     * pillIndex is a Modifier kept in theme, and title is the int kept in index.
     */
    public HomeScreenLambda(JarvisActivity owner, Attachment attachment, E0.AttachmentCallback callback, Modifier pillIndex, int title) {
        this.mode = 1;
        this.owner = owner;
        this.attachment = attachment;
        this.callback = callback;
        this.theme = pillIndex;
        this.index = title;
    }

    @Override // W4.TwoArgFunction
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.mode) {
            case 0:
                W.Composer composer = (W.Composer) composerArg;
                int intValue = (Integer) changedArg;
                // Mode 0: owner is the String title, attachment is a W4.NoArgFunction and callback
                // is a W4.CallbackFn.
                return DsClarityComponentsKt.topBar((String) this.owner, (Modifier) this.theme, (W4.NoArgFunction) this.attachment, (W4.CallbackFn) this.callback, this.index, composer, intValue);
            case 1:
                W.Composer composer3 = (W.Composer) composerArg;
                int intValue2 = (Integer) changedArg;
                return JarvisActivity.invokeAttachmentImage((JarvisActivity) this.owner, (Attachment) this.attachment, (E0.AttachmentCallback) this.callback, (Modifier) this.theme, this.index, composer3, intValue2);
            case 2:
                W.Composer composer5 = (W.Composer) composerArg;
                int intValue3 = (Integer) changedArg;
                // Mode 2: owner must be an AppInfo and theme a LibModel, while attachment and
                // callback are both W4.OneArgFunction.
                return Home2LibraryKt.renderAppCell((AppInfo) this.owner, (LibModel) this.theme, (W4.OneArgFunction) this.attachment, (W4.OneArgFunction) this.callback, this.index, composer5, intValue3);
            case 3:
                W.Composer composer7 = (W.Composer) composerArg;
                int intValue4 = (Integer) changedArg;
                return Home2ScreenKt.editButton((v0.DsSlotSpec) this.callback, (String) this.owner, (Modifier) this.theme, (W4.NoArgFunction) this.attachment, this.index, composer7, intValue4);
            default:
                W.Composer composer9 = (W.Composer) composerArg;
                int intValue5 = (Integer) changedArg;
                // For example, mode 4 from the first constructor: owner is an H2Env, theme is an
                // H2Snap, and both attachment and callback are W4.NoArgFunction.
                return Home2ScreenKt.snapPanel((H2Env) this.owner, (H2Snap) this.theme, (W4.NoArgFunction) this.attachment, (W4.NoArgFunction) this.callback, this.index, composer9, intValue5);
        }
    }
}
