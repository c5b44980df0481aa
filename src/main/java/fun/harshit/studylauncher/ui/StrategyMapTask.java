/*
 * Captures a builder owner, a scale and three i0_2 values. On each two-argument invoke it casts
 * the name to String and the map to Map, then calls addLibraryNode with all of them.
 */
package fun.harshit.studylauncher.ui;

import W.i0_2;
import W4.e_2;
import g0.u_2;

import java.util.Map;

public final class StrategyMapTask implements e_2 {
    public final u_2 owner; public final float scale; public final i0_2 scope; public final i0_2 first; public final i0_2 second;
    /**
     * Constructor order differs from the call order: scope comes first here but third in
     * addLibraryNode, after owner and scale.
     */
    public StrategyMapTask(i0_2 scope, float scale, u_2 owner, i0_2 first, i0_2 second) {
        this.owner = owner; this.scale = scale; this.scope = scope; this.first = first; this.second = second;
    }
    @Override public Object invoke(Object nameArg, Object mapArg) {
        String name = (String) nameArg; Map map = (Map) mapArg;
        return StrategyBuilderKt$StrategyBuilder$1$1.addLibraryNode(owner, scale, scope, first, second, name, map);
    }
}
