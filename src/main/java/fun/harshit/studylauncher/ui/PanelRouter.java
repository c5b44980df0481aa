/*
 * One two-argument callback type that serves three different panels. Each constructor stores its
 * arguments in shared untyped fields and fixes kind. When invoked, the fields are cast back and
 * passed, with a Composer and an int, to the detect-section view, the app picker or the YouTube
 * side panel. The same field holds different things for each kind, so reading a field means
 * knowing which constructor set it.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.Composer;

import fun.harshit.studylauncher.data.PDs;
import fun.harshit.studylauncher.data.PPanel;
import fun.harshit.studylauncher.data.YtCourse;
import fun.harshit.studylauncher.data.YtVideo;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PanelRouter implements Function2 {
    public final Object primary;
    public final Object secondary;
    public final Function1 type;
    public final Object callback;
    public final Object extra;
    public final Object action;
    public final int flags;
    public final int kind;

    public PanelRouter(PPanel panelModel, PDs d, Function1 function1, Function1 function12, Function1 function13, Function1 function14, int i) {
        this.kind = 0;
        this.primary = panelModel;
        this.secondary = d;
        this.type = function1;
        this.callback = function12;
        this.extra = function13;
        this.action = function14;
        this.flags = i;
    }

    /**
     * For kind 1, callback holds the package Set and extra holds the Integer, neither of them a
     * function; the Function0 goes in action.
     */
    public PanelRouter(String appName, List apps, Set packages, Integer integer, Function1 function0, Function0 function1, int i) {
        this.kind = 1;
        this.primary = appName;
        this.secondary = apps;
        this.callback = packages;
        this.extra = integer;
        this.type = function0;
        this.action = function1;
        this.flags = i;
    }

    /**
     * For kind 2, extra holds the video and action holds the status String, while callback holds
     * the second Function1.
     */
    public PanelRouter(YtPlayerCtl player, YtCourse c, YtVideo v, String status, Function1 function1, Function1 function12, int i) {
        this.kind = 2;
        this.primary = player;
        this.secondary = c;
        this.extra = v;
        this.action = status;
        this.type = function1;
        this.callback = function12;
        this.flags = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The casts here mirror how each constructor uses the fields. A field written as one type
        // in a constructor and cast to another here throws ClassCastException, and unboxing a null
        // obj2 throws NullPointerException.
        switch (this.kind) {
            case 0: {
                return PlotUiKt.detectSectionView((PPanel) this.primary, (PDs) this.secondary, this.type, (Function1) this.callback, (Function1) this.extra, (Function1) this.action, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            }
            case 1: {
                return SettingsKt.appPicker((String) this.primary, (List) this.secondary, (Set) this.callback, (Integer) this.extra, this.type, (Function0) this.action, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            }
            default: {
                return YouTubeUiKt.sidePanel((YtPlayerCtl) this.primary, (YtCourse) this.secondary, (YtVideo) this.extra, (String) this.action, this.type, (Function1) this.callback, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            }
        }
    }
}
