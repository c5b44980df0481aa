/*
 * Holds three captured values and an index. Each invoke passes the captured values, plus the one
 * call argument, to one of five static targets in Config, InfoTools or IslandPillKt. Each branch
 * applies its own casts, so first, second and third must hold the types that branch expects. The
 * call argument always goes last in the target's parameter list.
 */
package fun.harshit.studylauncher;

import chips.ChipState;
import history.HistoryEntry;
import state.ColorState;

import functions.NoArgFunction;
import functions.OneArgFunction;

import fun.harshit.studylauncher.island.IslandCallbacks;
import fun.harshit.studylauncher.island.IslandPillKt;

import java.text.SimpleDateFormat;
import java.util.List;

import kotlinx.serialization.json.JsonArray;

public final class ConfigDispatchFunction implements OneArgFunction
{
    @Override
    public final Object invoke(final Object o) {
        Object O = null;

        switch (this.caseIndex)
        {
            case 0:
                // Unboxing throws NullPointerException if a null Boolean reaches this branch.
                boolean z = ((Boolean)o).booleanValue();
                O = Config.applySwitch((String)this.first, (String)this.second, (String)this.third, z);
            break;
            case 1:
                O = Config.onOptionSelected((List)this.first, (OneArgFunction)this.second, (NoArgFunction)this.third, (String)o);
            break;
            case 2:
                // A null Integer fails here on unboxing, before forecastLine is reached.
                int i = ((Integer)o).intValue();
                O = InfoTools.forecastLine((JsonArray)this.first, (SimpleDateFormat)this.second, (SimpleDateFormat)this.third, i);
            break;
            case 3:
                O = IslandPillKt.reportPlacement((W.i0_2)this.first, (ColorState)this.second, (OneArgFunction)this.third, (ChipState)o);
            break;
            default:
                O = IslandPillKt.buildActions((String)this.first, (List)this.second, (IslandCallbacks)this.third, (HistoryEntry)o);
                break;
        }
        return O;
    }

public final int caseIndex;
public final Object first;
public final Object second;
public final Object third;

/**
 * caseIndex is the last parameter, and any value other than 0 to 3 selects buildActions.
 */
public ConfigDispatchFunction(final Object first, final Object second, final Object third, final int caseIndex) {
    super();
    this.caseIndex = caseIndex;
    this.first = first;
    this.second = second;
    this.third = third;
}
}
