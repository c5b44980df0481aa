package `fun`.harshit.studylauncher

import android.app.Notification

/** Reply action for one live notification, with its package. */
class ReplyHandle(val pkg: String, val action: Notification.Action)
