package `fun`.harshit.studylauncher.ui.home2

import `fun`.harshit.studylauncher.data.AppInfo

/** Asks the data source for updates to the packages of the listed apps. */
internal suspend fun appsTileUpdates(data: H2Data, list: List<AppInfo>): Set<String> = data.src
    .updates(list.map { it.pkg })
