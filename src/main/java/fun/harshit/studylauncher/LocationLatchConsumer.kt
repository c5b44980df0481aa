package `fun`.harshit.studylauncher

import android.location.Location
import java.util.concurrent.CountDownLatch
import java.util.function.Consumer
import kotlin.jvm.internal.Ref

/** Current-location callback that hands the result and the latch to PlacesJob. */
class LocationLatchConsumer(
    private val ref: Ref.ObjectRef<Location?>,
    private val latch: CountDownLatch,
) : Consumer<Location?> {
    /**
     * Every result, including a null location, is handed to PlacesJob.onLocationResult unchanged.
     */
    override fun accept(loc: Location?) = PlacesJob.onLocationResult(ref, latch, loc)
}
