package `fun`.harshit.core.suite

import android.content.Context
import android.content.Intent

/**
 * Client for the island render host. Activities are sent as explicit broadcasts to the host's
 * receiver; the target defaults to [LAUNCHER].
 */
object Island {
    /** Broadcast action the host's receiver handles. */
    const val ACTION_PUBLISH = "fun.harshit.island.PUBLISH"
    const val ACTION_TAP = "fun.harshit.island.ACTION"
    const val EXTRA_OP = "op"
    const val EXTRA_APP = "app"
    const val EXTRA_ID = "id"
    const val EXTRA_ACTIVITY = "activity"
    /**
     * Value of EXTRA_OP; an end carries only app and id, never the activity bundle.
     */
    const val OP_PUBLISH = "publish"
    const val OP_UPDATE = "update"
    const val OP_END = "end"

    /** The host's receiver class, addressed explicitly inside the target package. */
    const val RECEIVER = "fun.harshit.studylauncher.island.IslandReceiver"
    /**
     * Default target for every call; any other target must also contain the RECEIVER class,
     * because the same class name is always addressed.
     */
    const val LAUNCHER = "fun.harshit.studylauncher"

    /** Recommended heartbeat interval. */
    const val HEARTBEAT_MS = 60_000L

    /** Publish [activity] to be rendered on the island. Returns false if the broadcast could not be sent. */
    fun publish(context: Context, activity: IslandActivity, target: String = LAUNCHER): Boolean =
        send(context, OP_PUBLISH, activity, activity.app, activity.id, target)

    /** Update an existing activity. */
    fun update(context: Context, activity: IslandActivity, target: String = LAUNCHER): Boolean =
        send(context, OP_UPDATE, activity, activity.app, activity.id, target)

    /** Heartbeat — refresh [activity]. Same as [update]. */
    fun heartbeat(context: Context, activity: IslandActivity, target: String = LAUNCHER): Boolean =
        update(context, activity, target)

    /** End an activity you own (e.g. timer stopped). */
    fun end(context: Context, activity: IslandActivity, target: String = LAUNCHER): Boolean =
        end(context, activity.app, activity.id, target)

    /** End by bare [id]+[app] (when you have them as strings, not a full activity). */
    fun end(context: Context, app: String, id: String, target: String = LAUNCHER): Boolean =
        send(context, OP_END, null, app, id, target)

    /**
     * Any exception from sendBroadcast becomes false; true only means the broadcast was handed
     * off, not that a receiver handled it. The explicit class name means only the RECEIVER class
     * inside target can get it.
     */
    private fun send(context: Context, op: String, activity: IslandActivity?, app: String, id: String, target: String): Boolean = runCatching {
        // Only receivers holding the share permission get the broadcast.
        context.sendBroadcast(
            Intent(ACTION_PUBLISH)
                .setClassName(target, RECEIVER)
                .putExtra(EXTRA_OP, op)
                .putExtra(EXTRA_APP, app)
                .putExtra(EXTRA_ID, id)
                .apply { if (activity != null) putExtra(EXTRA_ACTIVITY, IslandCodec.toBundle(activity)) },
            "fun.harshit.permission.SHARE_TOKEN",
        )
    }.isSuccess
}
