package `fun`.harshit.studylauncher.data

/**
 * Per-key type coercion for pref writes. The key's live runtime type decides when there is
 * one; otherwise the key's name set decides. Returns null when the value can't be coerced.
 */
object PrefTypes {
    private val boolKeys = setOf("agendaOn", "auroraOn", "briefingOn", "callAlerts",
        "callRing", "chargerWind", "checkpoint", "contestAlerts", "examSync", "focusEnabled", "haptics",
        "hardBlock", "hardLock", "keepNotifLog", "lockLayer", "mindful", "minimalHome", "missionLock", "nudgeOn",
        "oneHanded", "phoneBrain", "quickOn", "requireDaily", "screenAgent", "serverStt", "serverTts", "shield",
        "showBadges", "showLabels", "sidePanel", "smartActions", "stakes", "strict", "suggestionsOn", "textMode",
        "themedIcons", "weeklyOn", "widgetStack")
    private val intKeys = setOf("accent", "aiProvider", "blocks", "briefingHour",
        "clockStyle", "columns", "drawerSort", "focusEndHour", "focusStartHour", "glass", "iconShape", "iconSize",
        "keyFails", "lockFriction", "nudgeHour", "panelY", "pauseWins", "phoneBudgetMin", "pomodoroBreak",
        "pomodoroLeft", "pomodoroTotal", "pomodoroWork", "targetCount", "ttsRate", "wallpaperDim", "waterGoal")
    private val longKeys = setOf("activeModeEnds", "breakEndsAt", "keyBanUntil",
        "lastCheckpoint", "passUntil", "releaseFrom", "releaseUntil", "sessionEndsAt", "sessionStartedAt",
        "testLockUntil")
    private val floatKeys = emptySet<String>()
    private val strKeys = setOf("activeMode", "brainModel", "brainSession", "deviceId",
        "focusLog", "folders", "garden", "gestDouble", "gestDown", "gestLong", "guardLog", "habitDone",
        "habitLinks", "hardKeyHash", "journal", "labels", "lastCommandId", "localLlmUrl", "mission", "modes",
        "openCounts", "openDay", "overrides", "panelButtons", "pauseReasons", "pickupLog", "places", "referee",
        "routines", "swipeLeft", "swipeRight", "tempLocks", "timeFired", "ttsVoice", "vaultHash", "weatherCity",
        "weatherLat", "weatherLon")

    /** Coerce [v] to the type of key [k]: bool, then int, long, float and string are tried in that order. */
    fun convert(k: String, v: Any?, live: Any?): Any? {
        // Several flags can be true at once, for example a named key whose live value has another
        // type; the order of the branches below decides which one applies.
        val isBool = live is Boolean || k in boolKeys
        val isInt  = live is Int || k in intKeys
        val isLong = live is Long || k in longKeys
        val isFloat= live is Float || k in floatKeys
        val isStr  = live is String || k in strKeys ||
                     (live == null && v is String)   // unknown key with no live value + string value → string
        return when {
            // Only a real Boolean passes; the string "true" gives null.
            isBool  -> (v as? Boolean)
            // A Long is narrowed only if it fits, so 3000000000 gives null rather than a wrapped
            // value.
            isInt   -> when (v) { is Int -> v; is Long -> if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else null; else -> null }
            isLong  -> when (v) { is Int -> v.toLong(); is Long -> v; else -> null }
            // With no float key names listed, this branch is reached only when the live value is a
            // Float.
            isFloat -> when (v) { is Double -> v.toFloat(); is Int -> v.toFloat(); is Long -> v.toFloat(); else -> null }
            isStr   -> v as? String
            else    -> null
        }
    }
}
