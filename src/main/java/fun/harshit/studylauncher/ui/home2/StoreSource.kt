package `fun`.harshit.studylauncher.ui.home2

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.studylauncher.AssistantPhone
import `fun`.harshit.studylauncher.AssistantToday
import `fun`.harshit.studylauncher.Badges
import `fun`.harshit.studylauncher.FamilyApps
import `fun`.harshit.studylauncher.MediaHub
import `fun`.harshit.studylauncher.data.AppInfo
import `fun`.harshit.studylauncher.data.Mission
import `fun`.harshit.studylauncher.data.News
import `fun`.harshit.studylauncher.data.Store
import `fun`.harshit.studylauncher.ui.FocusState
import `fun`.harshit.studylauncher.ui.isLocked
import `fun`.harshit.studylauncher.ui.shownName

/** [H2Source] over the launcher's [Store], the installed [apps] and the [focus] state. */
class StoreSource(
    private val store: Store,
    private val apps: List<AppInfo>,
    private val focus: FocusState,
    private val ctx: Context,
) : H2Source {
    override val family: List<AppInfo> get() = FamilyApps.list
    override val hardBlocked: Boolean get() = store.hardBlocked()
    override val breakEndsAt: Long get() = store.breakEndsAt
    override val mission: Mission? get() = store.mission
    override val todoCount: Int get() = store.todos.size
    override val nowPlaying: H2Now? get() = nowPlayingFlow()
    override val life: LifeData by lazy { lifeOf(this) }
    override val assistantToday: AssistantToday? get() = runCatching { AssistantPhone.today() }.getOrNull()

    private var heads by mutableStateOf(H2NewsCache.decode(store.kvGet(H2NewsCache.KEY).orEmpty()))
    override val headlines: List<H2Headline> get() = heads

    /** Loads the news; a failed load keeps the cached headlines. */
    override suspend fun refreshHeadlines() {
        val items = runCatching { News.load(false) }.getOrNull() ?: return
        heads = items.map { H2Headline(it.title, it.source, it.time, it.image, it.link) }
        store.kvPut(H2NewsCache.KEY, H2NewsCache.encode(heads))
    }

    override fun locked(pkg: String): Boolean = focus.isLocked(pkg, store)
    override fun badge(pkg: String): Int = if (store.showBadges) Badges.counts[pkg] ?: 0 else 0

    /** The apps most used around this hour, else the most recent ones. */
    override fun suggested(n: Int): List<AppInfo> {
        val pkgs = (store.suggestedNow(n) + store.recents).distinct()
        return pkgs.mapNotNull { p -> apps.firstOrNull { it.pkg == p && !store.isHidden(p) } }.take(n)
    }

    override fun name(a: AppInfo): String = shownName(a)
    override fun updates(pkgs: List<String>): Set<String> =
        pkgs.filter { FamilyApps.update(ctx, it) != null }.toSet()

    override val sessionActive: Boolean get() = store.sessionActive
    override val sessionStartedAt: Long get() = store.sessionStartedAt
    override val sessionEndsAt: Long get() = store.sessionEndsAt

    override fun toggleNow() = MediaHub.toggle()

    /** The market widget's snapshot: `label|price|change|spark` rows joined by `;`. */
    override val marketsRaw: String get() = store.kvGet("mk_widget_snap").orEmpty()
    override val showLabels: Boolean get() = store.showLabels
    override val iconShape: Int get() = store.iconShape

    override val pomodoroLeft: Int get() = store.pomodoroLeft
    override val pomodoroWork: Int get() = store.pomodoroWork
    override val pomodoroBreak: Int get() = store.pomodoroBreak
    override val pomodoroTotal: Int get() = store.pomodoroTotal

    companion object {
        fun lifeOf(src: StoreSource): LifeData = StoreLife(src.store)

        /** What the launcher's own player has loaded, or null when nothing is. */
        fun nowPlayingFlow(): H2Now? {
            val p = MediaHub.state.value
            if (!p.active) return null
            return H2Now(p.title, p.chapterTitle.ifBlank { p.author }, p.playing)
        }
    }
}

/** [LifeData] straight over the [Store]. */
class StoreLife(private val store: Store) : LifeData {
    override val habits: List<String> get() = store.habits
    override val habitVersion: Int get() = store.habitVersion
    override fun habitDoneOn(name: String, daysAgo: Int) = store.habitDoneOn(name, daysAgo)
    override fun toggleHabit(name: String) = store.toggleHabit(name)
    override fun habitStreak(name: String) = store.habitStreak(name)
    override fun addHabit(name: String) = store.addHabit(name)
    override fun removeHabit(name: String) = store.removeHabit(name)

    override fun hasLink(habit: String) = store.habitLinkOf(habit) != null
    override fun linkHabit(habit: String, pkg: String, minutes: Int) = store.linkHabit(habit, pkg, minutes)
    override fun unlinkHabit(habit: String) = store.unlinkHabit(habit)

    override val waterGoal: Int get() = store.waterGoal
    override fun waterToday() = store.waterToday()
    override fun addWater(ml: Int) = store.addWater(ml)

    override fun moodOn(daysAgo: Int) = store.moodOn(daysAgo)
    override fun setMood(v: Int) = store.setMood(v)

    override val journal: List<String> get() = store.journal
    override fun addJournal(text: String) = store.addJournal(text)
    override fun removeJournal(i: Int) = store.removeJournal(i)

    override val countdowns: List<String> get() = store.countdowns
    override fun addCountdown(name: String, date: String) = store.addCountdown(name, date)
    override fun removeCountdown(i: Int) = store.removeCountdown(i)
}
