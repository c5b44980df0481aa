/*
 * Casts its three invoke arguments to E0.O, L_2 and b1.b_2 and returns measureNaturalWidth's
 * result.
 */
package fun.harshit.core.ds;

import E0.L_2;

public final class DsStyleInvoker implements W4.f_2 {
    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        return DsClarityStyleKt.measureNaturalWidth((E0.O) object, (L_2) object2, (b1.b_2) object3);
    }
}
