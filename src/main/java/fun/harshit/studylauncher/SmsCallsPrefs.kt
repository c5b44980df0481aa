package `fun`.harshit.studylauncher

import android.content.Context
import android.content.SharedPreferences

/** SMS and call sync state. [keyEpoch] salts the sync rows' dedupe keys (see SyncRows.frozenEpoch). */
object SmsCallsPrefs {
    val sharedPrefs: SharedPreferences by lazy { Graph.app.getSharedPreferences("sms_calls", Context.MODE_PRIVATE) }

    val keyEpoch: Int get() = sharedPrefs.getInt("key_epoch", 0)
}
