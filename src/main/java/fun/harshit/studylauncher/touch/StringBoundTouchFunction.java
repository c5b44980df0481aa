/*
 * Binds one String label to a one-argument callback. Selectors 0 and 1 apply it to a
 * TouchCompare.Ev through TouchCompare. The rest pass it with an IShellService to one of five
 * TouchInjectorTools calls and return that String.
 */
package fun.harshit.studylauncher.touch;

import fun.harshit.studylauncher.IShellService;

public final class StringBoundTouchFunction implements functions.OneArgFunction {
    public final int selector;
    /**
     * Passed as the first argument to every helper, whatever the selector.
     */
    public final String label;

    public StringBoundTouchFunction(String label, int selector) {
        this.selector = selector;
        this.label = label;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.selector) {
            case 0:
                TouchCompare.Ev ev = (TouchCompare.Ev) arg;
                return TouchCompare.fieldFloat(this.label, ev);
            case 1:
                TouchCompare.Ev ev2 = (TouchCompare.Ev) arg;
                String str = TouchCompare.stateValue(this.label, ev2);
                return str;
            // From here on the argument must be an IShellService, so passing an Ev to selector 2
            // or above throws ClassCastException.
            case 2:
                IShellService shellService = (IShellService) arg;
                String str2 = TouchInjectorTools.listExportsCall(this.label, shellService);
                return str2;
            case 3:
                IShellService shellService2 = (IShellService) arg;
                String str3 = TouchInjectorTools.runCall(this.label, shellService2);
                return str3;
            case 4:
                IShellService shellService3 = (IShellService) arg;
                String str4 = TouchInjectorTools.fetchResult(this.label, shellService3);
                return str4;
            case 5:
                IShellService shellService4 = (IShellService) arg;
                String str5 = TouchInjectorTools.queryResult(this.label, shellService4);
                return str5;
            // Selector 6 and any other unlisted value, including negatives, route to cancelCall.
            default:
                IShellService shellService5 = (IShellService) arg;
                String str6 = TouchInjectorTools.cancelCall(this.label, shellService5);
                return str6;
        }
    }
}
