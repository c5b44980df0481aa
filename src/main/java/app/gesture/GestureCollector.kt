package app.gesture

import A0.G_2
import w.b0_2

// Runs the pointer handler again for every gesture in the pointer input scope.
internal fun DrawAction.gestureCollector(): suspend G_2.() -> Unit = {
    b0_2.b(this, pointerGestureHandler())
}
