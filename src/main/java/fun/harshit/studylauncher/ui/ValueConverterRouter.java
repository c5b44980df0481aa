/*
 * Routes one boxed value to one of twelve static helpers in ThemeEditorKt, ToolboxKt, YouTubeUiKt
 * or YtPlayerCtl, unboxing it to the primitive each helper takes. It holds no state besides the
 * selector.
 */
package fun.harshit.studylauncher.ui;

import W4.c_2;

public final class ValueConverterRouter implements c_2 {
    // Picks the call made by invoke().
    public final int selector;

    public ValueConverterRouter(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument type depends on the selector: 0, 1 and 4 need a Float; 2, 3 and 9 a
        // Boolean; 5, 10 and the default an Integer; and 6 to 8 a String. A mismatch throws
        // ClassCastException, a null in an unboxing branch throws NullPointerException, and only
        // the String branches accept null. Any selector above 10 or below 0 reaches
        // YtPlayerCtl.defaultState.
        switch (this.selector) {
            case 0:
                return ThemeEditorKt.setScaleValue(((Float) obj).floatValue());
            case 1:
                return ThemeEditorKt.setGlassValue(((Float) obj).floatValue());
            case 2:
                return ThemeEditorKt.onSwitchChanged(((Boolean) obj).booleanValue());
            case 3:
                return ThemeEditorKt.onCheckChanged(((Boolean) obj).booleanValue());
            case 4:
                return ThemeEditorKt.setCloudValue(((Float) obj).floatValue());
            case 5:
                return ToolboxKt.randomUuidText(((Integer) obj).intValue());
            case 6:
                return ToolboxKt.capitalizeHead((String) obj);
            case 7:
                return ToolboxKt.upperFirstChar((String) obj);
            case 8:
                return ToolboxKt.capitalizeFirst((String) obj);
            case 9:
                return YouTubeUiKt.controlsToggle(((Boolean) obj).booleanValue());
            case 10:
                return YouTubeUiKt.courseDetailIndex(((Integer) obj).intValue());
            default:
                return YtPlayerCtl.defaultState(((Integer) obj).intValue());
        }
    }
}
