/*
 * One-argument callback that applies a changed setting value. It holds the config, the Setting, a
 * completion callback and a MutableState, and passes all four together with the incoming value to
 * one of three ConfigUiKt apply functions, chosen by kind according to the value's type.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.MutableState;

import fun.harshit.studylauncher.Setting;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConfigChangeHandler implements Function1 {
    public final n5.c_2 config;
    public final Setting setting;
    public final Function0 onDone;
    public final MutableState state;
    public final int kind;

    public ConfigChangeHandler(n5.c_2 config, Setting setting, Function0 function0, MutableState mutableState, int i) {
        this.kind = i;
        this.config = config;
        this.setting = setting;
        this.onDone = function0;
        this.state = mutableState;
    }

    @Override
    public Object invoke(Object obj) {
        // Kind decides how the argument is read: 0 casts it to String, 1 unboxes a Boolean, and
        // any other kind unboxes an Integer, so a null or mistyped value throws here.
        switch (this.kind) {
            case 0: {
                return ConfigUiKt.applySettingValue(this.config, this.setting, this.onDone, this.state, (String) obj);
            }
            case 1: {
                return ConfigUiKt.applyBoolSetting(this.config, this.setting, this.onDone, this.state, ((Boolean) obj).booleanValue());
            }
            default: {
                return ConfigUiKt.applyIntSetting(this.config, this.setting, this.onDone, this.state, ((Integer) obj).intValue());
            }
        }
    }
}
