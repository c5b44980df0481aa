/*
 * Two-argument callback that passes a stored title, h5.A_2 value, flag, click callback and index,
 * together with the Composer and int it receives, to one of three StrategiesUiKt functions: the
 * detail panel, the section or the view.
 */
package fun.harshit.studylauncher.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StrategiesRouter implements Function2 {
    public final String title;
    public final h5.A_2 model;
    public final boolean enabledFlag;
    public final Function0 onClick;
    public final int index;
    public final int kind;

    /**
     * index comes before kind in the parameter list, even though kind is assigned first.
     */
    public StrategiesRouter(String title, h5.A_2 coroutineScope, boolean z, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.title = title;
        this.model = coroutineScope;
        this.enabledFlag = z;
        this.onClick = function0;
        this.index = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                return StrategiesUiKt.strategyDetailPanel(this.title, this.model, this.enabledFlag, this.onClick, this.index, (Composer) obj, ((Integer) obj2).intValue());
            }
            case 1: {
                return StrategiesUiKt.strategyDetailSection(this.title, this.model, this.enabledFlag, this.onClick, this.index, (Composer) obj, ((Integer) obj2).intValue());
            }
            // Any kind other than 0 or 1 is passed to strategyDetailView.
            default: {
                return StrategiesUiKt.strategyDetailView(this.title, this.model, this.enabledFlag, this.onClick, this.index, (Composer) obj, ((Integer) obj2).intValue());
            }
        }
    }
}
