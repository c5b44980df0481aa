/*
 * Maps each destination of the old pager-style launcher onto where it is found in Home 2. Tab ids
 * 0..17 are the old pager pages: `featureTabs` lists those Home 2 can open as feature pages,
 * `tabTitle` names an id, and `unreachableTabs` reports old ids that are neither the home grid (0)
 * nor in `featureTabs`. With the current lists, every id from 1 to 17 appears in `featureTabs`, so
 * `unreachableTabs()` returns an empty list. An id added to `OLD_TABS` but not to `featureTabs`
 * would show up there. `all` is a fixed table pairing every old destination with its kind and a
 * readable location.
 */
package `fun`.harshit.studylauncher.ui.home2

/**
 * Where every destination of the old launcher surface lives in Home 2.
 */
object Home2Routes {
    /**
     * Sorts routes by the surface that hosts them in Home 2. In `all`, the tab routes use Home,
     * Tile or Page, while the routes with a null tabId use Library, Search, Settings or Overlay.
     */
    enum class Kind { Home, Tile, Library, Page, Search, Settings, Overlay }

    /**
     * `title` defaults to `old`, so only rows whose old label differs from the drawn name pass it
     * explicitly. For example, "Markets (Charts)" is drawn as "Charts".
     */
    data class Route(
        val old: String,             // pre-Home-2 destination
        val tabId: Int?,             // tab id, null for non-tab routes
        val kind: Kind,
        val where: String,           // where it lives in the new home
        val title: String = old,     // title Home 2 draws for it
    )

    // Every tab id the old launcher's pager showed.
    val OLD_TABS: IntRange = 0..17

    // Feature page tabs Home 2 can show.
    val featureTabs: List<Int> = listOf(7, 2, 1, 4, 9, 12, 8, 13, 15, 11, 16, 17, 5, 14, 10, 6, 3)

    // Title for a tab id; tab 14 shows the pet name.
    fun tabTitle(id: Int, petName: String = "Companion"): String = when (id) {
        // These labels match the `title` of the route with the same tab id in `all`; tab 8 is
        // "Charts" in both. Ids outside 0..17 fall through to the generic label, so tabTitle(18)
        // gives "Page 18".
        0 -> "Today"
        1 -> "Insights"
        2 -> "Next"
        3 -> "Widgets"
        4 -> "For you"
        5 -> "Life"
        6 -> "PC"
        7 -> "AI chat"
        8 -> "Charts"
        9 -> "News"
        10 -> "Toolbox"
        11 -> "Plot"
        12 -> "Cricket"
        13 -> "Backtest"
        // This is the only label supplied by the caller. With the default argument it equals the
        // route title "Companion".
        14 -> petName
        15 -> "Strategies"
        16 -> "Books"
        17 -> "Media"
        else -> "Page $id"
    }

    /** The real-id tabs the old pager could show: a shown tab Home 2 does not reach. */
    fun unreachableTabs(): List<Int> = OLD_TABS.filter { it != 0 && it !in featureTabs }

    /**
     * The first 18 rows follow tab ids 0 to 17 in order, each with its tab id set. The remaining
     * rows are destinations outside the pager and carry a null tabId.
     */
    val all: List<Route> = listOf(
        Route("Today", 0, Kind.Home, "The home grid itself (Mission, Quick focus, Plan, Apps tiles)"),
        Route("Insights", 1, Kind.Page, "Library > Features > Insights; Plan tile > Insights; search 'insights'"),
        Route("Next", 2, Kind.Page, "Library > Features > Next; Plan tile back face; search 'next'"),
        Route("Widgets", 3, Kind.Page, "Library > Features > Widgets; Home menu > Widgets"),
        Route("For you", 4, Kind.Page, "Library > Features > For you; search 'for you'"),
        Route("Life", 5, Kind.Tile, "Life tile (optional) and Library > Features > Life"),
        Route("PC", 6, Kind.Page, "Library > Features > PC"),
        Route("AI chat", 7, Kind.Page, "Assistant tile; Library > Features > AI chat; search"),
        Route("Markets (Charts)", 8, Kind.Tile, "Markets tile (optional) and Library > Features > Charts", title = "Charts"),
        Route("News", 9, Kind.Tile, "News tile (optional) and Library > Features > News"),
        Route("Toolbox", 10, Kind.Page, "Library > Features > Toolbox"),
        Route("Plot", 11, Kind.Page, "Library > Features > Plot"),
        Route("Cricket", 12, Kind.Page, "Library > Features > Cricket; News tile back face"),
        Route("Backtest", 13, Kind.Page, "Library > Features > Backtest"),
        Route("Companion (Chikku)", 14, Kind.Page, "Library > Features > Companion", title = "Companion"),
        Route("Strategies", 15, Kind.Page, "Library > Features > Strategies"),
        Route("Books", 16, Kind.Page, "Library > Features > Books"),
        Route("Media and YouTube", 17, Kind.Tile, "Media tile (optional) and Library > Features > Media", title = "Media"),
        Route("App drawer", null, Kind.Library,
            "Swipe up on the dock, or the dock's All apps tile: the App Library (search first, categories, folders, hidden apps)"),
        Route("Go to anything (Quick Jump)", null, Kind.Search,
            "Search icon in the top strip: ONE search sheet for apps, features, settings, problems, notes and people; Library > Features > Search everything"),
        Route("Settings", null, Kind.Settings,
            "Menu in the top strip > Settings; Library > Features > Settings; search"),
        Route("Ask AI sheet", null, Kind.Overlay, "Assistant tile; search 'ask'"),
        Route("Problem sheet", null, Kind.Overlay, "Opened from Mission, Plan and search results"),
        Route("My apps (install / update)", null, Kind.Overlay, "Apps tile > + ; Library > Features > My apps"),
        Route("Home menu (gestures, wallpaper)", null, Kind.Overlay, "Long-press the top strip"),
        Route("App long-press menu (dock, hide, limits, folders)", null, Kind.Overlay,
            "Long-press any app icon in Home 2, the dock or the Library"),
        Route("Focus lock, app limits, hard lock dialogs", null, Kind.Overlay,
            "The same dialogs: every app launch goes through the same launch() as Classic"),
        Route("Edit dock", null, Kind.Overlay, "Long-press an app icon > Remove from dock / Add to dock"),
        Route("Hidden apps vault", null, Kind.Library, "App Library > Hidden"),
        Route("Feed preferences", null, Kind.Overlay, "For you page > edit"),
    )
}
