/*
 * Works out whether focus blocking is engaged, from the store's settings and timers and from
 * today's study progress, and packs the result into a FocusState. The headline, isLocked and
 * reason functions read that state, and the latter two also read the store. computeFocus writes
 * the engaged flag back to the store unless publish is false.
 */
package `fun`.harshit.studylauncher.ui

import `fun`.harshit.studylauncher.Usage
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.data.StudyState

fun computeFocus(
    store: Store,
    study: StudyState,
    appCount: Int,
    now: Long,
    publish: Boolean = true,
): FocusState {
    // A hard release overrides everything else: it ends a running session and forces blocking off.
    val released = store.hardReleased(now)
    val active = now < store.sessionEndsAt && !released
    val mission = store.mission.takeIf { store.missionLock && it != null }
    // A locked mission with a positive problem count replaces the usual target; otherwise the
    // stakes extra is added, for example 3 + 2 = 5.
    val rawTarget = if (mission != null && mission.problems > 0) mission.problems else {
        store.targetCount + store.stakesExtra()
    }
    val testing = now < store.testLockUntil
    // Stale data still counts as readable. Fresh data counts only when it loaded without an error.
    val dataOk = (study.loaded && study.error == null) || study.stale
    val dailyOk = !store.requireDaily || study.daily?.solved == true
    // This check fails only when a locked mission sets a focus-minute minimum and today's minutes
    // fall short of it.
    val focusMinOk = !(mission != null && mission.focusMin > 0 && store.focusMinutesToday() < mission.focusMin)
    // The target can never be met while the test lock is running.
    val targetMet = !testing && study.solvedToday >= rawTarget && dailyOk && focusMinOk
    val passActive = !testing && !active && now < store.passUntil
    val inHours = testing || store.inFocusHours()
    // While no progress has loaded and nothing stale exists, the store's carried state keeps
    // blocking on, unless a pass is still valid.
    val carried = !study.loaded && !study.stale && !testing &&
        store.carriedEngaged(now) && now >= store.passUntil
    val armed = store.focusEnabled || mission != null
    // A running session or carried state engages blocking by itself. Otherwise blocking must be
    // armed, in hours, backed by readable data (or testing), with the target unmet and no pass.
    val hardEngaged = !released &&
        (active || carried || (armed && (dataOk || testing) && inHours && !targetMet && !passActive))

    if (publish) store.hardEngaged = hardEngaged
    return FocusState(
        enabled = store.focusEnabled,
        active = hardEngaged,
        targetMet = targetMet,
        solved = study.solvedToday,
        target = rawTarget,
        needDaily = store.requireDaily && study.daily?.solved != true,
        passActive = passActive,
        lockedCount = if (!hardEngaged) 0 else if (store.strict) appCount else store.distracting.size,
        dataOk = dataOk,
        testing = testing,
        inHours = inHours,
        session = active,
        sessionEndsAt = store.sessionEndsAt,
    )
}

fun FocusState.headline(): String = when {
    // The minutes left are truncated and then raised by one, so 90,000 ms left gives 1 + 1 = 2.
    session -> "Focus session: " +
        ((sessionEndsAt - System.currentTimeMillis()) / 60000 + 1).coerceAtLeast(0) + " min left"
    !enabled -> "Solved " + solved + " today"
    // The branches are checked top-down, so this case applies only when the count and the daily
    // challenge are done but blocking is still engaged.
    active && solved >= target && !session && !needDaily -> "Finish your focused study time to unlock"
    active && solved < target -> "Solve " + (target - solved) + " more to unlock your apps"
    active -> "Solve today's daily challenge to unlock your apps"
    passActive -> "Unlocked with a pass"
    targetMet -> "Target reached. Everything is unlocked."
    else -> "Outside focus hours"
}

fun FocusState.isLocked(pkg: String, store: Store): Boolean {
    if (active) {
        // Strict mode locks anything not on the allowed list; otherwise only apps on the
        // distracting list are locked.
        val byList = if (store.strict) pkg !in store.allowed else pkg in store.distracting
        if (byList) return true
    }
    // Temporary locks, open limits and time limits apply even when focus blocking is not engaged.
    return store.tempLocked(pkg) || store.limitExceeded(pkg) || Usage.overTime(pkg)
}

fun FocusState.reason(pkg: String, store: Store): String {
    // Time limits are reported before open limits, and both come before the general lock.
    if (Usage.overTime(pkg)) return "BLOCKED: daily time limit of " + store.timeLimits[pkg] + " min used up"
    if (store.limitExceeded(pkg)) return "BLOCKED: daily open limit of " + store.openLimits[pkg] + " reached"
    if (isLocked(pkg, store)) return "BLOCKED" + if (testing) " (test lock)" else ""
    if (session) return "allowed: a focus session is running but this app is not locked"
    if (!enabled) return "allowed: focus mode is off"
    if (passActive) return "allowed: unlock pass is active"
    if (targetMet) return "allowed: target met (" + solved + " of " + target + " solved today)"
    if (!inHours) return "allowed: outside focus hours (" + store.focusStartHour + ":00-" + store.focusEndHour + ":00)"
    // Unreadable progress keeps blocking off, so apps stay open.
    if (!dataOk) return "allowed: cannot read your progress (fails open)"
    return if (store.strict) "allowed: app is on the allowed list" else "allowed: not marked as distracting"
}
