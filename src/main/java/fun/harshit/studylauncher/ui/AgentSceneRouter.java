/*
 * Stores an action, an index and a mode, and on each two-argument invoke forwards them to one of
 * five screen functions. The first argument is cast to W.o_2 and the second is unboxed from
 * Integer. Modes 0 to 3 pick fixed targets, and any other value goes to invokeThemeEditor.
 */
package fun.harshit.studylauncher.ui;

public final class AgentSceneRouter implements W4.e_2 {
    public final W4.a_2 action;
    public final int mode;
    public final int index;

    /**
     * The index is the first constructor argument and the mode the second, so swapping them sends
     * calls to a different target.
     */
    public AgentSceneRouter(int i, int i2, W4.a_2 noArgFunction) {
        this.mode = i2;
        this.action = noArgFunction;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return AgentUiKt.recomposeAskBar(this.action, this.index, (W.o_2) obj, ((Integer) obj2).intValue());
            case 1:
                return HiddenViewerKt.recomposeHiddenViewer(this.action, this.index, (W.o_2) obj, ((Integer) obj2).intValue());
            case 2:
                return HomeKt.connectCard(this.action, this.index, (W.o_2) obj, ((Integer) obj2).intValue());
            case 3:
                return MediaThinUiKt.recomposeKeelMediaInstall(this.action, this.index, (W.o_2) obj, ((Integer) obj2).intValue());
            default:
                return ThemeEditorKt.invokeThemeEditor(this.action, this.index, (W.o_2) obj, ((Integer) obj2).intValue());
        }
    }
}
