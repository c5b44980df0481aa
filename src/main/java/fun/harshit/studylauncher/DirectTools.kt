package `fun`.harshit.studylauncher

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.SystemClock
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.Telephony
import android.telephony.SmsManager
import android.provider.Settings
import android.view.KeyEvent
import android.accessibilityservice.AccessibilityService
import `fun`.harshit.studylauncher.data.AppInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Phone controls the assistant runs directly on the device: sound, screen, media, torch,
 * calendar, clipboard, notifications and system buttons. [run] gives null for tools it doesn't own.
 */
object DirectTools {

    private fun JsonObject.s(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
    private fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
    private fun JsonObject.b(k: String): Boolean? = (this[k] as? JsonPrimitive)?.let { it.booleanOrNull ?: ScreenWindows.truthy(it.contentOrNull) }

    fun run(ctx: Context, name: String, a: JsonObject, apps: List<AppInfo>): String? { return when (name) {
        "ringer" -> ringer(ctx, a.s("mode") ?: "normal")
        "dnd" -> if (FocusSessions.setDnd(ctx, a.b("on") ?: true)) "Do Not Disturb ${if (a.b("on") != false) "on" else "off"}."
            else "Needs Do Not Disturb access (Settings in Keel)."
        "volume" -> volume(ctx, a.s("stream") ?: "media", a.s("level") ?: "up")
        "brightness" -> brightness(ctx, a.i("level") ?: 50)
        "media" -> media(ctx, a.s("action") ?: "play")
        "flashlight" -> flashlight(ctx, a.b("on") ?: true)
        "clipboard_copy" -> {
            ctx.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText("Keel", a.s("text").orEmpty()))
            "Copied."
        }
        "calendar_agenda", "phone_calendar_agenda" -> agenda(ctx, a.s("when") ?: "today")
        "add_event" -> addEvent(ctx, a)
        "read_notifications" -> notificationsText(ctx, a.s("app"), a.i("limit") ?: 10)
        "search_notifications" -> {
            val q = a.s("query") ?: return "What should I look for?"
            val rx = runCatching { Regex(q, RegexOption.IGNORE_CASE) }.getOrNull()
            val all = notificationsText(ctx, null, 200)
            if (all.startsWith("I can't read notifications")) return all
            all.lines()
                .filter { l -> rx?.containsMatchIn(l) ?: l.contains(q, ignoreCase = true) }
                .take(10).joinToString("\n").ifBlank { "Nothing matches \"$q\"." }
        }
        "find_contact" -> contacts(ctx, a.s("name") ?: return "Whose number?").take(5)
            .joinToString("\n") { (n, num) -> "• $n: $num" }.ifBlank { "No contact matches." }
        "read_sms" -> readSms(ctx, a.s("query"), (a.i("limit") ?: 10).coerceIn(1, 30))
        "read_call_log" -> readCalls(ctx, (a.i("limit") ?: 10).coerceIn(1, 30))
        "send_sms" -> {
            if (ctx.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) return "Needs permission to send SMS."
            val to = numberOf(ctx, a.s("to") ?: return "Who to?") ?: return "I couldn't find a number for ${a.s("to")}."
            val text = a.s("text") ?: return "What should it say?"
            val sms = ctx.getSystemService(SmsManager::class.java) ?: return "This phone can't send SMS."
            sms.sendMultipartTextMessage(to, null, sms.divideMessage(text), null, null)
            "Sent to $to."
        }
        "call_now" -> {
            if (ctx.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) return "Needs permission to place calls."
            val to = numberOf(ctx, a.s("to") ?: return "Who to call?") ?: return "I couldn't find a number for ${a.s("to")}."
            if (Launch.go(ctx, Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(to))))) "Calling $to." else "Tap the notification to call."
        }
        "screenshot" -> global(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT, "Screenshot taken.")
        "system" -> when (a.s("button")) {
            "recents" -> global(AccessibilityService.GLOBAL_ACTION_RECENTS, "Done.")
            "notifications" -> global(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, "Done.")
            "quick_settings" -> global(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS, "Done.")
            "power_menu" -> global(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, "Done.")
            "back" -> global(AccessibilityService.GLOBAL_ACTION_BACK, "Done.")
            "home" -> global(AccessibilityService.GLOBAL_ACTION_HOME, "Done.")
            "lock" -> global(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, "Locked.")
            else -> "Buttons: recents, notifications, quick_settings, power_menu, back, home, lock."
        }
        "screen_time" -> if (!Usage.hasAccess(ctx)) "Needs usage access (Settings > Apps > Special access > Usage access)."
            else Usage.today(ctx).filter { u -> apps.isEmpty() || apps.any { it.pkg == u.first } }.take(8)
                .joinToString("\n") { "${Routines.label(ctx, it.first)}: ${Usage.fmt(it.second)}" }.ifBlank { "No screen time today." }
        else -> null
    } }

    /** Contacts whose name contains [name], with their numbers. */
    private fun contacts(ctx: Context, name: String): List<Pair<String, String>> {
        if (ctx.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return emptyList()
        val out = ArrayList<Pair<String, String>>()
        ctx.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ?", arrayOf("%$name%"), null)?.use { c ->
            while (c.moveToNext()) out += c.getString(0).orEmpty() to c.getString(1).orEmpty()
        }
        return out.distinctBy { it.second.filter(Char::isDigit) }
    }

    /** [to] itself when it is a number, else the number of the first contact matching it. */
    fun numberOf(ctx: Context, to: String): String? =
        if (to.count(Char::isDigit) >= 5 && to.all { it.isDigit() || it in "+ -()" }) to.trim()
        else contacts(ctx, to.trim()).firstOrNull()?.second

    private fun readSms(ctx: Context, query: String?, limit: Int): String {
        if (ctx.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) return "Needs permission to read SMS."
        val fmt = SimpleDateFormat("d MMM HH:mm", Locale.getDefault())
        val out = ArrayList<String>()
        ctx.contentResolver.query(Telephony.Sms.Inbox.CONTENT_URI, arrayOf(Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE),
            query?.let { "${Telephony.Sms.BODY} LIKE ?" }, query?.let { arrayOf("%$it%") }, Telephony.Sms.DEFAULT_SORT_ORDER)?.use { c ->
            while (c.moveToNext() && out.size < limit)
                out += "• ${fmt.format(Date(c.getLong(2)))} ${c.getString(0)}: ${c.getString(1).orEmpty().take(200)}"
        }
        return out.joinToString("\n").ifBlank { "No messages." }
    }

    private fun readCalls(ctx: Context, limit: Int): String {
        if (ctx.checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return "Needs permission to read the call log."
        val fmt = SimpleDateFormat("d MMM HH:mm", Locale.getDefault())
        val out = ArrayList<String>()
        ctx.contentResolver.query(CallLog.Calls.CONTENT_URI, arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE),
            null, null, CallLog.Calls.DEFAULT_SORT_ORDER)?.use { c ->
            while (c.moveToNext() && out.size < limit) {
                val kind = when (c.getInt(2)) { CallLog.Calls.INCOMING_TYPE -> "in"; CallLog.Calls.OUTGOING_TYPE -> "out"; CallLog.Calls.MISSED_TYPE -> "missed"; else -> "other" }
                out += "• ${fmt.format(Date(c.getLong(3)))} $kind ${c.getString(1) ?: c.getString(0)}"
            }
        }
        return out.joinToString("\n").ifBlank { "No calls." }
    }

    private fun global(action: Int, done: String): String {
        val g = FocusGuardService.instance ?: return "The focus guard (accessibility) isn't running."
        return if (g.performGlobalAction(action)) done else "That didn't work."
    }

    private fun ringer(ctx: Context, mode: String): String {
        val am = ctx.getSystemService(AudioManager::class.java) ?: return "No audio service."
        try {
            am.ringerMode = when (mode.lowercase()) {
                "silent" -> AudioManager.RINGER_MODE_SILENT
                "vibrate" -> AudioManager.RINGER_MODE_VIBRATE
                else -> AudioManager.RINGER_MODE_NORMAL
            }
        } catch (e: SecurityException) {
            return "Needs Do Not Disturb access (Settings in Keel)."
        }
        return "Ringer ${mode.lowercase()}."
    }

    private fun volume(ctx: Context, stream: String, level: String): String {
        val am = ctx.getSystemService(AudioManager::class.java) ?: return "No audio service."
        val st = when (stream.lowercase()) {
            "ring" -> AudioManager.STREAM_RING
            "alarm" -> AudioManager.STREAM_ALARM
            else -> AudioManager.STREAM_MUSIC
        }
        val max = am.getStreamMaxVolume(st)
        when (level.lowercase()) {
            "up" -> am.adjustStreamVolume(st, AudioManager.ADJUST_RAISE, 0)
            "down" -> am.adjustStreamVolume(st, AudioManager.ADJUST_LOWER, 0)
            "mute" -> am.setStreamVolume(st, 0, 0)
            "max" -> am.setStreamVolume(st, max, 0)
            else -> am.setStreamVolume(st, ((level.toIntOrNull() ?: 50).coerceIn(0, 100) * max) / 100, 0)
        }
        return "Volume ${am.getStreamVolume(st) * 100 / max}%."
    }

    private fun brightness(ctx: Context, level: Int): String {
        if (!Settings.System.canWrite(ctx)) return "Needs permission to change system settings for Keel."
        val cr = ctx.contentResolver
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, level.coerceIn(0, 100) * 255 / 100)
        return "Brightness ${level.coerceIn(0, 100)}%."
    }

    private fun media(ctx: Context, action: String): String {
        val am = ctx.getSystemService(AudioManager::class.java) ?: return "No audio service."
        val code = when (action.lowercase()) {
            "pause" -> KeyEvent.KEYCODE_MEDIA_PAUSE
            "next" -> KeyEvent.KEYCODE_MEDIA_NEXT
            "previous" -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
            "play" -> KeyEvent.KEYCODE_MEDIA_PLAY
            else -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        }
        val t = SystemClock.uptimeMillis()
        am.dispatchMediaKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))
        am.dispatchMediaKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0))
        return "Done."
    }

    private fun flashlight(ctx: Context, on: Boolean): String {
        val cm = ctx.getSystemService(CameraManager::class.java) ?: return "No camera."
        val id = cm.cameraIdList.firstOrNull() ?: return "No torch on this phone."
        return runCatching { cm.setTorchMode(id, on); "Torch ${if (on) "on" else "off"}." }.getOrElse { "The torch is busy." }
    }

    private fun agenda(ctx: Context, whenArg: String): String {
        if (ctx.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
            return "Needs calendar access."
        val c = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        if (whenArg == "tomorrow") c.add(Calendar.DAY_OF_YEAR, 1)
        val from = c.timeInMillis
        val to = from + (if (whenArg == "week") 7 else 1) * 24 * 60 * 60_000L
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
            ContentUris.appendId(it, from); ContentUris.appendId(it, to)
        }.build()
        val fmt = SimpleDateFormat(if (whenArg == "week") "EEE HH:mm" else "HH:mm", Locale.getDefault())
        val lines = ArrayList<String>()
        ctx.contentResolver.query(uri, arrayOf(CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.ALL_DAY), null, null, CalendarContract.Instances.BEGIN)?.use { cur ->
            while (cur.moveToNext()) {
                val t = cur.getString(0).orEmpty()
                lines += if (cur.getInt(2) == 1) "• all day: $t" else "• ${fmt.format(Date(cur.getLong(1)))} $t"
            }
        }
        return lines.joinToString("\n").ifBlank { "Nothing on the calendar ${if (whenArg == "week") "this week" else whenArg}." }
    }

    private fun addEvent(ctx: Context, a: JsonObject): String {
        val title = a.s("title") ?: return "What is the event called?"
        val start = a.s("startIso")?.let { iso ->
            runCatching { SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(iso.take(16))?.time }.getOrNull()
        } ?: return "Give the start as yyyy-MM-ddTHH:mm."
        val dur = (a.i("durationMin") ?: 60) * 60_000L
        val i = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start + dur)
        return if (Launch.go(ctx, i)) "The event is ready; you press save." else "Tap the notification to add the event."
    }

    /**
     * The notifications on the phone, one line each (app: title, text), read through Shizuku's
     * shell. Only works off the main thread with Shizuku ready.
     */
    fun notificationsText(ctx: Context, app: String? = null, limit: Int = 20): String {
        val r = Shizuku.run("dumpsys notification --noredact")
        if (!r.ok) return "I can't read notifications: ${r.err.ifBlank { "Shizuku is not ready" }.take(160)}"
        val out = ArrayList<String>()
        var pkg = ""; var title = ""
        for (raw in r.out.lineSequence()) {
            val l = raw.trim()
            Regex("""NotificationRecord\(.*pkg=(\S+)""").find(l)?.let { pkg = it.groupValues[1]; title = "" }
            Regex("""^android\.title=\S+ \((.*)\)$""").find(l)?.let { title = it.groupValues[1] }
            Regex("""^android\.text=\S+ \((.*)\)$""").find(l)?.let { m ->
                val label = Routines.label(ctx, pkg)
                if (app == null || label.contains(app, ignoreCase = true) || pkg.contains(app, ignoreCase = true))
                    out += "• $label: $title${if (title.isNotBlank()) " — " else ""}${m.groupValues[1]}".take(200)
            }
        }
        return out.distinct().take(limit).joinToString("\n").ifBlank { "No notifications." }
    }
}
