/*
 * Applies a text edit through one of four handlers, chosen by kind. Each handler gets the captured
 * state, the captured text and the new String value, in that order.
 */
package fun.harshit.studylauncher.ui;

public final class StringDispatch implements W4.c_2 {
    // Selects which text-update body this instance runs.
    public final int kind;
    public final String text;
    public final W.i0_2 state;

    /**
     * The parameter order is state, kind, text, which differs from both the field order and the
     * call order.
     */
    public StringDispatch(W.i0_2 state, int kind, String text) {
        this.kind = kind;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        String text = this.text;
        // The value is cast before the switch, so a non-String argument fails whatever the kind.
        String value = (String) obj;
        W.i0_2 state = this.state;
        switch (i) {
            case 0:
                return BacktestUiKt$BacktestTab$setupBlock$1$1.invoke$setParamValue(state, text, value);
            case 1:
                return PlotUiKt$PanelEditor$1.invoke$toggleListValue(state, text, value);
            case 2:
                return RuleBuilderKt$OperandPicker$1$2$1$10.invoke$updateNumericValue(state, text, value);
            default:
                return ThemeEditorKt.setColourValue(state, text, value);
        }
    }
}
