/*
 * Returns the result of one Config supplier picked by caseIndex, covering supplyValue57 through
 * supplyValue86 after the ranges in ConfigNoArgDispatch and ConfigGetterDispatch.
 */
package fun.harshit.studylauncher;

/** No-argument callback; {@code caseIndex} picks the target. */
public final class ConfigSupplierDispatch implements W4.a_2 {
    /**
     * Range 0 to 29; the target is supplyValue numbered caseIndex plus 57.
     */
    public final int caseIndex;

    public ConfigSupplierDispatch(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            // The offset is constant across all cases: caseIndex 12 gives 12 + 57 = 69 and calls
            // supplyValue69.
            case 0: return Config.supplyValue57();
            case 1: return Config.supplyValue58();
            case 2: return Config.supplyValue59();
            case 3: return Config.supplyValue60();
            case 4: return Config.supplyValue61();
            case 5: return Config.supplyValue62();
            case 6: return Config.supplyValue63();
            case 7: return Config.supplyValue64();
            case 8: return Config.supplyValue65();
            case 9: return Config.supplyValue66();
            case 10: return Config.supplyValue67();
            case 11: return Config.supplyValue68();
            case 12: return Config.supplyValue69();
            case 13: return Config.supplyValue70();
            case 14: return Config.supplyValue71();
            case 15: return Config.supplyValue72();
            case 16: return Config.supplyValue73();
            case 17: return Config.supplyValue74();
            case 18: return Config.supplyValue75();
            case 19: return Config.supplyValue76();
            case 20: return Config.supplyValue77();
            case 21: return Config.supplyValue78();
            case 22: return Config.supplyValue79();
            case 23: return Config.supplyValue80();
            case 24: return Config.supplyValue81();
            case 25: return Config.supplyValue82();
            case 26: return Config.supplyValue83();
            case 27: return Config.supplyValue84();
            case 28: return Config.supplyValue85();
            // Index 29 and any out-of-range index, negative included, call supplyValue86.
            default: return Config.supplyValue86();
        }
    }
}
