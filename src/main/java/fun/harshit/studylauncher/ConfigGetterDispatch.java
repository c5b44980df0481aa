/*
 * Returns, on each invoke, the result of one Config supplier picked by caseIndex. This class
 * covers supplyValue27 through supplyValue56, continuing the run that ConfigNoArgDispatch starts
 * at supplyValue1 and that ConfigSupplierDispatch carries on from supplyValue57.
 */
package fun.harshit.studylauncher;

/** No-argument callback; {@code caseIndex} picks the target. */
public final class ConfigGetterDispatch implements W4.a_2 {
    /**
     * Valid range is 0 to 29; the target is supplyValue numbered caseIndex plus 27.
     */
    public final int caseIndex;

    public ConfigGetterDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            // The offset holds for every case: caseIndex 5 gives 5 + 27 = 32 and calls
            // supplyValue32.
            case 0: return Config.supplyValue27();
            case 1: return Config.supplyValue28();
            case 2: return Config.supplyValue29();
            case 3: return Config.supplyValue30();
            case 4: return Config.supplyValue31();
            case 5: return Config.supplyValue32();
            case 6: return Config.supplyValue33();
            case 7: return Config.supplyValue34();
            case 8: return Config.supplyValue35();
            case 9: return Config.supplyValue36();
            case 10: return Config.supplyValue37();
            case 11: return Config.supplyValue38();
            case 12: return Config.supplyValue39();
            case 13: return Config.supplyValue40();
            case 14: return Config.supplyValue41();
            case 15: return Config.supplyValue42();
            case 16: return Config.supplyValue43();
            case 17: return Config.supplyValue44();
            case 18: return Config.supplyValue45();
            case 19: return Config.supplyValue46();
            case 20: return Config.supplyValue47();
            case 21: return Config.supplyValue48();
            case 22: return Config.supplyValue49();
            case 23: return Config.supplyValue50();
            case 24: return Config.supplyValue51();
            case 25: return Config.supplyValue52();
            case 26: return Config.supplyValue53();
            case 27: return Config.supplyValue54();
            case 28: return Config.supplyValue55();
            // Index 29 and every out-of-range index, such as 40 or -1, call supplyValue56.
            default: return Config.supplyValue56();
        }
    }
}
