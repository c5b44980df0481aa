package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.DailyInfo;

/**
 * No-arg tap action that hands the captured daily info to the captured callback.
 * kind 0 = daily card, 1 = lock layer, otherwise the home daily item.
 */
public final class DailyInfoLambda implements W4.a_2 {
    public final int kind;
    public final W4.c_2 onTap;
    public final DailyInfo info;

    public DailyInfoLambda(W4.c_2 onTap, DailyInfo info, int kind) {
        this.kind = kind;
        this.onTap = onTap;
        this.info = info;
    }

    @Override
    public Object invoke() {
        // Kinds 0 and 1 are matched exactly. Kind 2 and every other value, negatives included,
        // reach HomeKt.DailyItem with the same callback and info.
        switch (kind) {
            case 0: return HomeKt$DailyCard$2.selectProblem(onTap, info);
            case 1: return LockLayerKt$LockLayerBody$3.openDailyProblem(onTap, info);
            default: return HomeKt.DailyItem(onTap, info);
        }
    }
}
