/*
 * Routes one input value to one of thirty static targets, chosen by the index given at
 * construction. Indexes 0 to 24 reach Config callbacks that take a String, Integer, Boolean or
 * Setting, and 25 to 28 reach ConfigTools formatters. Every other index, negative ones included,
 * reaches ConfigTools.sourceLabel. The index is the only state, so an instance calls the same
 * target on every invoke. The argument's runtime type must match the cast for that index, or a
 * ClassCastException is thrown before the target runs.
 */
package fun.harshit.studylauncher;

import functions.OneArgFunction;

public final class ConfigConverter implements OneArgFunction {
    
    @Override
    public final Object invoke(final Object cr) {
        // The switch reads caseIndex on every call, but the field is final, so an instance always
        // takes the same branch. A null argument passes every cast here unchanged, so the target
        // method decides what null means.
        switch (this.caseIndex) {
            case 0:
                return 
                    Config.onTextEntered((java.lang.String)cr);
            case 1:
                return 
                    Config.onTextChanged((java.lang.String)cr);
            case 2:
                return 
                    Config.onValueChanged((java.lang.Integer)cr);
            case 3:
                return 
                    Config.onValuePicked((java.lang.Integer)cr);
            case 4:
                return 
                    Config.onNumberChanged((java.lang.Integer)cr);
            case 5:
                return 
                    Config.onNumberPicked((java.lang.Integer)cr);
            case 6:
                return 
                    Config.onToggled((java.lang.Boolean)cr);
            case 7:
                return 
                    Config.onSwitchChanged((java.lang.Boolean)cr);
            case 8:
                return 
                    Config.onTextSubmitted((java.lang.String)cr);
            case 9:
                return 
                    Config.onLevelChanged((java.lang.Integer)cr);
            case 10:
                return 
                    Config.onCheckedChanged((java.lang.Boolean)cr);
            case 11:
                return 
                    Config.onFlagChanged((java.lang.Boolean)cr);
            case 12:
                return 
                    Config.onCountChanged((java.lang.Integer)cr);
            case 13:
                return 
                    Config.onSizeChanged((java.lang.Integer)cr);
            case 14:
                return 
                    Config.onSettingChanged((Setting)cr);
            case 15:
                return 
                    Config.onSliderMoved((java.lang.Integer)cr);
            case 16:
                return 
                    Config.onStepChanged((java.lang.Integer)cr);
            case 17:
                return 
                    Config.onIndexChanged((java.lang.Integer)cr);
            case 18:
                return 
                    Config.onAmountChanged((java.lang.Integer)cr);
            case 19:
                return 
                    Config.onEnabledChanged((java.lang.Boolean)cr);
            case 20:
                return 
                    Config.onVisibleChanged((java.lang.Boolean)cr);
            case 21:
                return 
                    Config.onChoicePicked((java.lang.Integer)cr);
            case 22:
                return 
                    Config.onTextPicked((java.lang.String)cr);
            case 23:
                return 
                    Config.onOptionPicked((java.lang.Integer)cr);
            case 24:
                return 
                    Config.onSelectionChanged((java.lang.Integer)cr);
            case 25:
                return 
                    ConfigTools.elementText((kotlinx.serialization.json.JsonElement)cr);
            case 26:
                return 
                    ConfigTools.sourceName((fun.harshit.studylauncher.data.PDs)cr);
            case 27:
                return 
                    ConfigTools.lineName((fun.harshit.studylauncher.data.PLine)cr);
            case 28:
                return 
                    ConfigTools.panelSummary((fun.harshit.studylauncher.data.PPanel)cr);
            // Catch-all: any index not listed above lands here and has its argument cast to PDs.
            default:
                return 
                    ConfigTools.sourceLabel((fun.harshit.studylauncher.data.PDs)cr);
        }
    }

/**
 * Picks the branch in invoke. For example, 6 sends a Boolean to Config.onToggled, while 29 and 100
 * both fall to the default sourceLabel branch.
 */
public final int caseIndex;

/**
 * Only the index is stored, and nothing limits n to 0..28, because the default branch absorbs
 * every out-of-range value.
 */
public ConfigConverter(final int n) {
    super();
    this.caseIndex = n;
}
}
