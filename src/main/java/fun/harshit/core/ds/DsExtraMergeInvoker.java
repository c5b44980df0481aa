/*
 * Casts both invoke arguments to density.q_2 and returns spatialDefaultSpec's result for them.
 */
package fun.harshit.core.ds;

import density.q_2;

public final class DsExtraMergeInvoker implements W4.e_2 {
    @Override
    public final Object invoke(Object object, Object object2) {
        return DsExtraBKt.spatialDefaultSpec((q_2) object, (q_2) object2);
    }
}
