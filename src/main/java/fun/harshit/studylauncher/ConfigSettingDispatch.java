/*
 * Passes a single runtime argument to one static method picked by caseIndex, casting it to the
 * type that method expects. Cases 0 to 5 reach several different classes, and cases 6 upward begin
 * the Config accepter runs that ConfigValueDispatch and ConfigMapDispatch continue: acceptBoolean1
 * to 13, acceptInt1 to 9 and acceptString1 to 2 are all here.
 */
package fun.harshit.studylauncher;

import W4.c_2;

import kotlinx.serialization.json.JsonElement;

/** One-argument callback; {@code caseIndex} picks the target. */
public final class ConfigSettingDispatch implements c_2 {
    /**
     * Decides both which method runs and which cast is applied to the argument.
     */
    public final int caseIndex;

    public ConfigSettingDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object p0) {
        // A wrong argument type throws ClassCastException at the cast; null passes every cast to
        // the target.
        switch (caseIndex) {
            case 0: return AlertActivity$onCreate$1$1$1.applyHeadingSemantics((N0.A_2) p0);
            // Cases 1 and 2 both take a JsonElement but send it to different formatters, so
            // swapping their indexes changes the output without any error.
            case 1: return ConfigTools$run$14.formatFeedLine((JsonElement) p0);
            case 2: return ConfigTools$run$26.formatRule((JsonElement) p0);
            // Cases 3 to 5 all take an Integer, so passing the right type does not show whether
            // the index points at the intended one.
            case 3: return RemoteCommands$runToolInner$out$1$4.discardInt((Integer) p0);
            case 4: return Routines$run$9.unit((Integer) p0);
            case 5: return SidePanel$runCommand$1.unit((Integer) p0);
            // Accepter numbers do not follow the index: booleans, ints and strings interleave, so
            // look up each case rather than computing it.
            case 6: return Config.acceptBoolean1((Boolean) p0);
            case 7: return Config.acceptInt1((Integer) p0);
            case 8: return Config.acceptString1((String) p0);
            case 9: return Config.acceptInt2((Integer) p0);
            case 10: return Config.acceptBoolean2((Boolean) p0);
            case 11: return Config.acceptBoolean3((Boolean) p0);
            case 12: return Config.acceptBoolean4((Boolean) p0);
            case 13: return Config.acceptBoolean5((Boolean) p0);
            case 14: return Config.acceptBoolean6((Boolean) p0);
            case 15: return Config.acceptInt3((Integer) p0);
            case 16: return Config.acceptInt4((Integer) p0);
            case 17: return Config.acceptInt5((Integer) p0);
            case 18: return Config.acceptInt6((Integer) p0);
            case 19: return Config.acceptInt7((Integer) p0);
            case 20: return Config.acceptBoolean7((Boolean) p0);
            case 21: return Config.acceptBoolean8((Boolean) p0);
            case 22: return Config.acceptBoolean9((Boolean) p0);
            case 23: return Config.acceptString2((String) p0);
            case 24: return Config.acceptInt8((Integer) p0);
            case 25: return Config.acceptInt9((Integer) p0);
            case 26: return Config.acceptBoolean10((Boolean) p0);
            case 27: return Config.acceptBoolean11((Boolean) p0);
            case 28: return Config.acceptBoolean12((Boolean) p0);
            // Index 29 and every index outside 0 to 28 go to acceptBoolean13.
            default: return Config.acceptBoolean13((Boolean) p0);
        }
    }
}
