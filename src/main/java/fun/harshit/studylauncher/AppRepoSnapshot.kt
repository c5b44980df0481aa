package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.AppRepo

/** Packages of the apps the launcher lists, from the last app-list load (empty before one). */
object AppRepoSnapshot {
    fun packages(): Set<String> = AppRepo.cache.map { it.pkg }.toSet()
}
