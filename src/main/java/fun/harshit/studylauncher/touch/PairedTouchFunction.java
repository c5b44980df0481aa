/*
 * Captures two values and combines them with the single invoke argument. Selector 0 treats the
 * pair as Float x and y and the argument as a TouchCompare.Sm. Any other selector treats them as
 * two Strings and the argument as an IShellService.
 */
package fun.harshit.studylauncher.touch;

import fun.harshit.studylauncher.IShellService;

public final class PairedTouchFunction implements functions.OneArgFunction {
    public final int selector;
    /**
     * Its meaning depends on the selector: the x Float for 0, otherwise the String passed first to
     * uhidCallService.
     */
    public final Object first;
    public final Object second;

    public PairedTouchFunction(int selector, Object first, Object second) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.selector) {
            case 0:
                TouchCompare.Sm sm = (TouchCompare.Sm) arg;
                Float x = (Float) this.first;
                Float y = (Float) this.second;
                return TouchCompare.relativeSample(x, y, sm);
            default:
                IShellService shellService = (IShellService) arg;
                String label = (String) this.first;
                String dispatch = (String) this.second;
                return TouchInjectorTools.uhidCallService(label, dispatch, shellService);
        }
    }
}
