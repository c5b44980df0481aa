/*
 * Binds an H2Env and, on invoke, passes it together with one argument: an A.y_2 to
 * forwardInsightsItems for kind 0, or an Integer to selectTabOrSettings for every other kind.
 */
package fun.harshit.studylauncher.ui.home2;

import W4.c_2;

public final class PageBodyInvoker implements c_2 {
    public final int kind;
    public final H2Env env;

    public PageBodyInvoker(H2Env env, int kind) {
        this.kind = kind;
        this.env = env;
    }

    @Override public final Object invoke(Object value) {
        switch (kind) {
            case 0: return Home2PagesKt$Home2TabBody$page$1.forwardInsightsItems(this.env, (A.y_2) value);
            default: return Home2PagesKt.selectTabOrSettings(this.env, (Integer) value);
        }
    }
}
