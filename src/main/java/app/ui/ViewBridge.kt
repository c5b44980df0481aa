/*
 * ViewBridge is a bound three-argument function reference whose variant picks the body. Variant 0
 * reads the receiver view's density and font scale, builds a decoration from them, the size in the
 * second argument and the callback in the third, and passes it to a0_2.a.a. The other variants
 * take the receiver's h and pass it to n5.a_2.a with an element and a context; from variant 2 on,
 * the element is first unwrapped from the second argument.
 */
package app.ui

import H0.I_2
import H0.a0_2
import android.view.View
import kotlin.jvm.internal.p_2

class ViewBridge(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val variant: Int,
) : p_2(arity, flags, owner, boundReceiver, name, signature), W4.f_2 {

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        return when (variant) {
            0 -> {
                // the first argument's declared type only ever admits null here
                if (first != null) {
                    throw ClassCastException()
                }
                val size = (second as o0.k_2).a
                val drawDecoration = third as W4.c_2
                val view: View = receiver as I_2
                val resources = view.context.resources
                val density = resources.displayMetrics.density
                val fontScale = resources.configuration.fontScale
                val viewDensity = b1.d_2(density, fontScale)
                val decoration = l0.a_2(viewDensity, size, drawDecoration)
                a0_2.a.a(view, null, decoration)
            }
            1 -> {
                // The !! throws NullPointerException when the receiver's h is null.
                val onUndeliveredElement = (receiver as j5.f_2).h!!
                n5.a_2.a(onUndeliveredElement, second, third as N4.i_2)
                J4.H_2.a
            }
            else -> {
                val holder = (second as j5.n_2).a
                val context = third as N4.i_2
                val onUndeliveredElement = (receiver as j5.f_2).h!!
                // A null element from the holder also throws here, before n5.a_2.a runs.
                val element = j5.n_2.a(holder)!!
                n5.a_2.a(onUndeliveredElement, element, context)
                J4.H_2.a
            }
        }
    }
}
