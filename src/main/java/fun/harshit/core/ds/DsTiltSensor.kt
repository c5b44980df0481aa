/*
 * Turns accelerometer readings into two smoothed tilt values published as Compose float state,
 * shared by reference-counted callers. acquire registers the listener only for the first user, and
 * release unregisters it and zeroes the outputs when the last user leaves; both methods are
 * synchronized. Each sample updates a slowly moving baseline, converts the reading to tilt against
 * it, then smooths the result into rx and ry.
 */
package `fun`.harshit.core.ds

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.mutableFloatStateOf

/**
 * A single refcounted gravity listener giving two low-passed tilt values
 * ([rx]/[ry]) shared by every caller. Degrades to a no-op (stays 0) when the
 * device has no accelerometer.
 */
object DsTiltSensor {

  val rx = mutableFloatStateOf(0f)
  val ry = mutableFloatStateOf(0f)

  private var users = 0
  private var mgr: SensorManager? = null
  private var baseX = Float.NaN
  private var baseY = Float.NaN
  private var smX = 0f
  private var smY = 0f
  private var maxDeg = 8f

  private val listener = object : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onSensorChanged(e: SensorEvent) {
      // Dividing by 9.81 expresses the axis in units of gravity, clamped to -1..1, so 4.9 gives
      // about 0.5.
      val nx = (e.values[0] / 9.81f).coerceIn(-1f, 1f)
      val ny = (e.values[1] / 9.81f).coerceIn(-1f, 1f)
      // First sample becomes the neutral baseline.
      if (baseX.isNaN()) { baseX = ny; baseY = nx }
      baseX = DsTiltMath.lowPass(baseX, ny, alpha = 0.01f)
      baseY = DsTiltMath.lowPass(baseY, nx, alpha = 0.01f)
      val t = DsTiltMath.fromGravity(e.values[0], e.values[1], baseX, baseY, maxDeg)
      // The larger alpha than the baseline's 0.01 lets quick tilts show while slow drift is
      // absorbed into the baseline.
      smX = DsTiltMath.lowPass(smX, t.x, alpha = 0.18f)
      smY = DsTiltMath.lowPass(smY, t.y, alpha = 0.18f)
      rx.floatValue = smX
      ry.floatValue = smY
    }
  }

  @Synchronized
  fun acquire(context: Context, maxDegrees: Float) {
    // Keeps the largest limit any caller has asked for.
    maxDeg = maxOf(maxDeg, maxDegrees)
    users++
    if (users > 1) return
    val m = context.applicationContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
    val accel = m.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
    mgr = m
    // NaN makes the next sample seed a fresh baseline.
    baseX = Float.NaN
    runCatching {
      m.registerListener(listener, accel, SensorManager.SENSOR_DELAY_UI)
    }
  }

  @Synchronized
  fun release() {
    if (users <= 0) return
    users--
    if (users == 0) {
      runCatching { mgr?.unregisterListener(listener) }
      mgr = null
      rx.floatValue = 0f
      ry.floatValue = 0f
      smX = 0f
      smY = 0f
    }
  }
}
