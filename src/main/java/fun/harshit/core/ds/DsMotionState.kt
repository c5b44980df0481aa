/*
 * Keeps the system animator duration scale and battery-saver mode as Compose state, so composables
 * that read scale, reduced or saver recompose when either changes. Both values are read once when
 * the object is created. A settings observer and a power-save broadcast receiver then refresh
 * them. When DsEnv.app is null, no listeners are registered and the readers fall back to a scale
 * of 1 and saver off.
 */
package `fun`.harshit.core.ds

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat

// System reduced-motion and battery-saver state.
object DsMotionState {
    private val app = DsEnv.app

    /**
     * These state holders are declared before the init block so they already exist when it
     * registers the callbacks that write to them.
     */
    private val scaleState = mutableFloatStateOf(readScale())

    private val saverState = mutableStateOf(readSaver())

    init {
        app?.let { ctx ->
            runCatching {
                ctx.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE), false,
                    object : ContentObserver(Handler(Looper.getMainLooper())) {
                        override fun onChange(selfChange: Boolean) {
                            scaleState.floatValue = readScale()
                        }
                    })
                ContextCompat.registerReceiver(ctx, object : BroadcastReceiver() {
                    override fun onReceive(c: Context, i: Intent) {
                        saverState.value = readSaver()
                    }
                }, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
            }
        }
    }

    private fun readScale(): Float = runCatching {
        Settings.Global.getFloat(app!!.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
    }.getOrDefault(1f)

    private fun readSaver(): Boolean = runCatching {
        app!!.getSystemService(PowerManager::class.java)!!.isPowerSaveMode
    }.getOrDefault(false)

    /**
     * Only an exact 0 counts as reduced, so a scale of 0.5 still animates.
     */
    val reduced: Boolean get() = scaleState.floatValue == 0f

    /** Env override OR OS battery-saver. */
    val saver: Boolean get() = saverState.value || DsEnv.powerSaver()

    /** Animator duration scale: 1 = normal, 0 = off. */
    val scale: Float get() = scaleState.floatValue
}
