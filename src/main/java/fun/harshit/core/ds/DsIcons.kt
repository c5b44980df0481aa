/*
 * Supplies the app's icons as Compose ImageVectors from one object. Some icons are drawn here from
 * SVG path strings through the private shape builder, and each is built once, by a lazy delegate,
 * the first time it is read. Others come from Material's icon sets. Many public names first ask
 * DsIconMap.resolve for a glyph by a name string, and only fall back to the drawn or Material
 * vector when that returns null; drawn-only icons such as Paw or Dish skip that lookup. Lower-case
 * aliases forward to the upper-case properties, while the last group returns Material icons
 * directly.
 */
package `fun`.harshit.core.ds

import androidx.compose.material.icons.rounded.TrackChanges
import androidx.compose.material.icons.rounded.Tag
import androidx.compose.material.icons.automirrored.rounded.Shortcut
import androidx.compose.material.icons.automirrored.rounded.StickyNote2
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.Gesture
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Folder
import androidx.compose.material.icons.rounded.Terminal
import androidx.compose.material.icons.rounded.Wallpaper
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * Design-system icon set (canvas 24). Icons are looked up in [DsIconMap] first where
 * supported; otherwise they fall back to drawn shapes or Material rounded icons.
 * Drawn shapes are built lazily on first use.
 */
public object DsIcons {
    /**
     * Outer edge of the book, shared by the filled and outline variants: a box from (4,3) to
     * (20,21), 16 wide and 18 tall, whose four corners are rounded by 2-unit arcs.
     */
    private const val BOOK =
        "M6 3h12a2 2 0 0 1 2 2v14a2 2 0 0 1-2 2H6a2 2 0 0 1-2-2V5a2 2 0 0 1 2-2z"
    /**
     * Three bars with rounded top corners, all standing on y 20: the left bar is 4.5 wide with its
     * top at 11.5, the middle bar is 3.5 wide with its top at 4, and the right bar is 3.5 wide
     * with its top at 8.5.
     */
    private const val CHART =
        "M5 12.5a1 1 0 0 1 1-1h2.5a1 1 0 0 1 1 1V20H5z " +
            "M10.25 5a1 1 0 0 1 1-1h1.5a1 1 0 0 1 1 1v15h-3.5z " +
            "M15.5 9.5a1 1 0 0 1 1-1H18a1 1 0 0 1 1 1V20h-3.5z"
    /**
     * Four toes of radius 2, centred at (7,10), (10.5,6.5), (13.5,6.5) and (17,10), and then the
     * pad. Each toe is two half-circle arcs, because an SVG arc whose end equals its start draws
     * nothing.
     */
    private const val PAW =
        "M5 10a2 2 0 1 0 4 0a2 2 0 1 0-4 0z " +
            "M8.5 6.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0z " +
            "M11.5 6.5a2 2 0 1 0 4 0a2 2 0 1 0-4 0z " +
            "M15 10a2 2 0 1 0 4 0a2 2 0 1 0-4 0z " +
            "M12 12c-2.8 0-5 2.4-5 4.6C7 18.9 8.6 20 10 20c.8 0 1.3-.3 2-.3s1.2.3 2 .3c1.4 0 3-1.1 3-3.4" +
            "C17 14.4 14.8 12 12 12z"
    /**
     * A four-point star centred at (12,10), reaching from x 5 to 19 and from y 3 to 17, plus a
     * smaller star centred at (19,17.2).
     */
    private const val SPARKLE =
        "M12 3c.6 4.6 2.4 6.4 7 7-4.6.6-6.4 2.4-7 7-.6-4.6-2.4-6.4-7-7 4.6-.6 6.4-2.4 7-7z " +
            "M19 14.5c.3 1.8.9 2.4 2.7 2.7-1.8.3-2.4.9-2.7 2.7-.3-1.8-.9-2.4-2.7-2.7 1.8-.3 2.4-.9 2.7-2.7z"
    /**
     * Speaker body shared by the three volume icons, which differ only in the strokes they add: a
     * box from x 3.5 to 7, plus a cone that widens to span y 5.5 to 18.5 at x 11.5.
     */
    private const val SPEAKER = "M3.5 9.5H7l4.5-4v13L7 14.5H3.5z"
    /**
     * Toolbox body from (3,9) to (21,21), with top corners of radius 1 and bottom corners of
     * radius 2.
     */
    private const val TOOLBOX =
        "M4 9h16a1 1 0 0 1 1 1v9a2 2 0 0 1-2 2H5a2 2 0 0 1-2-2v-9a1 1 0 0 1 1-1z"
    /**
     * An open path, with no closing z, so it is only ever passed as extraStroke: it rises from
     * (9,9) to y 5, crosses to x 15 and drops back to y 9.
     */
    private const val TOOL_HANDLE =
        "M9 9V6a1 1 0 0 1 1-1h4a1 1 0 0 1 1 1v3"

    /**
     * Even-odd fill turns the two 7 by 2 rectangles into holes, since a point inside one lies
     * within two closed outlines. Private, so it is reached only through Book when DsIconMap has
     * no glyph.
     */
    private val bookDrawn: ImageVector by lazy {
        shape(
            name = "DsBook",
            path = "$BOOK M9 7h7v2H9z M9 11h7v2H9z",
            filled = true,
            evenOdd = true,
        )
    }
    /**
     * The two text lines are stroked at the default width 2, so "M9 8h7" covers about the same
     * band, y 7 to 9, as the filled variant's rectangle hole.
     */
    private val bookOutlineDrawn: ImageVector by lazy {
        shape(
            name = "DsBookO",
            path = "$BOOK M9 8h7 M9 12h7",
            filled = false,
        )
    }
    /**
     * The non-zero rule keeps any overlap between toes and pad filled instead of punching a hole.
     */
    val Paw: ImageVector by lazy {
        shape(
            name = "DsPaw",
            path = PAW,
            filled = true,
        )
    }
    /**
     * Same path as Paw, stroked at 1.5 instead of the default 2.
     */
    val PawOutline: ImageVector by lazy {
        shape(
            name = "DsPawO",
            path = PAW,
            filled = false,
            strokeWidth = 1.5f,
        )
    }
    /**
     * The three bars are separate closed subpaths, so each fills on its own.
     */
    private val chartDrawn: ImageVector by lazy {
        shape(
            name = "DsChart",
            path = CHART,
            filled = true,
        )
    }
    /**
     * Strokes the outline of each bar from the same CHART path.
     */
    private val chartOutlineDrawn: ImageVector by lazy {
        shape(
            name = "DsChartO",
            path = CHART,
            filled = false,
        )
    }
    /**
     * Three circles centred at (12,12) with radii 9, 6.5 and 4, each closed with an arc that ends
     * 0.01 from its start. Even-odd fills the 9-to-6.5 ring and the radius-4 disc, and leaves the
     * band between 6.5 and 4 empty.
     */
    val Dish: ImageVector by lazy {
        shape(
            name = "DsDish",
            path = "M12 3a9 9 0 1 0 0.01 0z M12 5.5a6.5 6.5 0 1 1-0.01 0z M12 8a4 4 0 1 0 0.01 0z",
            filled = true,
            evenOdd = true,
        )
    }
    /**
     * Two stroked circles, of radius 9 and 5, also closed by the 0.01 arc offset.
     */
    val DishOutline: ImageVector by lazy {
        shape(
            name = "DsDishO",
            path = "M12 3a9 9 0 1 0 0.01 0z M12 7a5 5 0 1 0 0.01 0z",
            filled = false,
        )
    }
    /**
     * Even-odd cuts the 3 by 2 latch at (10.5,13) out of the body; the handle is drawn afterwards
     * as a width-2 stroke above it.
     */
    val Toolbox: ImageVector by lazy {
        shape(
            name = "DsTool",
            path = "$TOOLBOX M10.5 13h3v2h-3z",
            filled = true,
            evenOdd = true,
            extraStroke = TOOL_HANDLE,
        )
    }
    /**
     * Here the latch rectangle is stroked as a small box, not cut out.
     */
    val ToolboxOutline: ImageVector by lazy {
        shape(
            name = "DsToolO",
            path = "$TOOLBOX M10.5 13h3v2h-3z",
            filled = false,
            extraStroke = TOOL_HANDLE,
        )
    }
    /**
     * Both stars share the non-zero fill, with no holes.
     */
    val Sparkle: ImageVector by lazy {
        shape(
            name = "DsSpark",
            path = SPARKLE,
            filled = true,
        )
    }
    /**
     * Same path as Sparkle, stroked at 1.5.
     */
    val SparkleOutline: ImageVector by lazy {
        shape(
            name = "DsSparkO",
            path = SPARKLE,
            filled = false,
            strokeWidth = 1.5f,
        )
    }
    /**
     * A filled capsule from x 9 to 15 and y 3 to 14, with ends of radius 3. The extra strokes add
     * a cradle arc from (7,11) to (17,11) that passes through (12,16), a stem from y 16 to 20, and
     * a base from x 9 to 15.
     */
    private val micDrawn: ImageVector by lazy {
        shape(
            name = "DsMic",
            path = "M12 14a3 3 0 0 0 3-3V6a3 3 0 0 0-6 0v5a3 3 0 0 0 3 3z",
            filled = true,
            extraStroke = "M7 11a5 5 0 0 0 10 0 M12 16v4 M9 20h6",
        )
    }
    /**
     * A stroked circle of radius 9, with hands from the centre (12,12) up to y 7 and across to
     * (15,14).
     */
    private val clockDrawn: ImageVector by lazy {
        shape(
            name = "DsClock",
            path = "M12 3a9 9 0 1 0 0.01 0z M12 7v5l3 2",
            filled = false,
        )
    }
    /**
     * Two corner brackets, at the top right and bottom left, each joined to the centre region by a
     * diagonal; all are open lines, so the icon is stroked.
     */
    val Expand: ImageVector by lazy {
        shape(
            name = "DsExpand",
            path = "M14 4h6v6 M10 20H4v-6 M20 4l-6.5 6.5 M4 20l6.5-6.5",
            filled = false,
        )
    }
    /**
     * A single 12-unit horizontal line at y 12.
     */
    private val removeDrawn: ImageVector by lazy {
        shape(
            name = "DsRemove",
            path = "M6 12h12",
            filled = false,
        )
    }
    /**
     * Like the clock, but with a radius-8 face and a hand ending at (14.5,13.5).
     */
    private val snoozeDrawn: ImageVector by lazy {
        shape(
            name = "DsSnooze",
            path = "M12 4a8 8 0 1 0 0.01 0z M12 8v4l2.5 1.5",
            filled = false,
        )
    }
    /**
     * A triangle from x 6 to 14.5, plus a filled bar from x 16 to 18.5.
     */
    val SkipNext: ImageVector by lazy {
        shape(
            name = "DsSkipNext",
            path = "M6 6l8.5 6L6 18z M16 6h2.5v12H16z",
            filled = true,
        )
    }
    /**
     * The mirror image of SkipNext about x 12.
     */
    val SkipPrevious: ImageVector by lazy {
        shape(
            name = "DsSkipPrev",
            path = "M18 6l-8.5 6L18 18z M5.5 6H8v12H5.5z",
            filled = true,
        )
    }
    /**
     * A narrower play triangle followed by two 2.5-wide pause bars.
     */
    val PlayPause: ImageVector by lazy {
        shape(
            name = "DsPlayPause",
            path = "M3.5 6l7.5 6-7.5 6z M13.5 6H16v12h-2.5z M18 6h2.5v12H18z",
            filled = true,
        )
    }
    /**
     * The body is filled, while both sound waves are stroked at the default width 2 by the
     * extraStroke path.
     */
    val VolumeUp: ImageVector by lazy {
        shape(
            name = "DsVolUp",
            path = SPEAKER,
            filled = true,
            extraStroke = "M15.5 9a4 4 0 0 1 0 6 M18.2 6.2a8 8 0 0 1 0 11.6",
        )
    }
    /**
     * Same as VolumeUp without the outer wave.
     */
    val VolumeDown: ImageVector by lazy {
        shape(
            name = "DsVolDown",
            path = SPEAKER,
            filled = true,
            extraStroke = "M15.5 9a4 4 0 0 1 0 6",
        )
    }
    /**
     * The waves are replaced by a 5 by 5 cross, drawn as two stroked diagonals.
     */
    val VolumeMute: ImageVector by lazy {
        shape(
            name = "DsVolMute",
            path = SPEAKER,
            filled = true,
            extraStroke = "M15.5 9.5l5 5 M20.5 9.5l-5 5",
        )
    }
    /**
     * Two 3.5-wide bars from y 5 to 19.
     */
    val Pause: ImageVector by lazy {
        shape(
            name = "DsPause",
            path = "M7 5h3.5v14H7z M13.5 5H17v14h-3.5z",
            filled = true,
        )
    }
    /**
     * filled is false, so the closed ear-cup shapes in extraStroke are drawn as outlines, not
     * filled blocks.
     */
    val Headphones: ImageVector by lazy {
        shape(
            name = "DsHeadphones",
            path = "M4 15v-3a8 8 0 0 1 16 0v3",
            filled = false,
            extraStroke = "M4 14h3v6H5a1 1 0 0 1-1-1z M20 14h-3v6h2a1 1 0 0 0 1-1z",
        )
    }
    /**
     * Identical to Headphones except that both paths use stroke width 1.5.
     */
    val HeadphonesOutline: ImageVector by lazy {
        shape(
            name = "DsHeadphonesO",
            path = "M4 15v-3a8 8 0 0 1 16 0v3",
            filled = false,
            strokeWidth = 1.5f,
            extraStroke = "M4 14h3v6H5a1 1 0 0 1-1-1z M20 14h-3v6h2a1 1 0 0 0 1-1z",
        )
    }
    /**
     * A shaft down to y 15, an arrowhead meeting it at (12,15.5), and a tray line at y 20.
     */
    val Download: ImageVector by lazy {
        shape(
            name = "DsDownload",
            path = "M12 4v11 M7.5 11l4.5 4.5 4.5-4.5 M5 20h14",
            filled = false,
        )
    }
    /**
     * A stroked outline whose bottom notch rises to (12,16).
     */
    private val bookmarkDrawn: ImageVector by lazy {
        shape(
            name = "DsBookmark",
            path = "M7 4h10a1 1 0 0 1 1 1v15l-6-4-6 4V5a1 1 0 0 1 1-1z",
            filled = false,
        )
    }
    /**
     * Two filled triangles that point left.
     */
    val Rewind: ImageVector by lazy {
        shape(
            name = "DsRewind",
            path = "M11 6L3 12l8 6z M21 6l-8 6 8 6z",
            filled = true,
        )
    }
    /**
     * Two filled triangles that point right.
     */
    val Forward: ImageVector by lazy {
        shape(
            name = "DsForward",
            path = "M3 6l8 6-8 6z M13 6l8 6-8 6z",
            filled = true,
        )
    }

    /**
     * A getter with no backing field, so DsIconMap.resolve runs on every read. A non-null result
     * wins, and bookDrawn is only built the first time a read gets null. The same pattern holds
     * for the getters down to Snooze.
     */
    val Book: ImageVector
        get() = DsIconMap.resolve("Book") ?: bookDrawn
    val BookOutline: ImageVector
        get() = DsIconMap.resolve("BookOutline") ?: bookOutlineDrawn
    val Bookmark: ImageVector
        get() = DsIconMap.resolve("Bookmark") ?: bookmarkDrawn
    val Chart: ImageVector
        get() = DsIconMap.resolve("Chart") ?: chartDrawn
    val ChartOutline: ImageVector
        get() = DsIconMap.resolve("ChartOutline") ?: chartOutlineDrawn
    val Clock: ImageVector
        get() = DsIconMap.resolve("Clock") ?: clockDrawn
    val Mic: ImageVector
        get() = DsIconMap.resolve("Mic") ?: micDrawn
    val Remove: ImageVector
        get() = DsIconMap.resolve("Remove") ?: removeDrawn
    val Snooze: ImageVector
        get() = DsIconMap.resolve("Snooze") ?: snoozeDrawn

    /**
     * From here to Warning the fallback is a Material icon instead of a drawn shape, looked up
     * with the same name-string scheme.
     */
    val Add: ImageVector
        get() = DsIconMap.resolve("Add") ?: Icons.Rounded.Add
    /**
     * The auto-mirrored Material set flips this arrow in right-to-left layouts.
     */
    val Back: ImageVector
        get() = DsIconMap.resolve("Back") ?: Icons.AutoMirrored.Rounded.ArrowBack
    val Bell: ImageVector
        get() = DsIconMap.resolve("Bell") ?: Icons.Rounded.Notifications
    val Calendar: ImageVector
        get() = DsIconMap.resolve("Calendar") ?: Icons.Rounded.DateRange
    val Check: ImageVector
        get() = DsIconMap.resolve("Check") ?: Icons.Rounded.Check
    val ChevronDown: ImageVector
        get() = DsIconMap.resolve("ChevronDown") ?: Icons.Rounded.KeyboardArrowDown
    val ChevronLeft: ImageVector
        get() = DsIconMap.resolve("ChevronLeft") ?: Icons.AutoMirrored.Rounded.KeyboardArrowLeft
    val ChevronRight: ImageVector
        get() = DsIconMap.resolve("ChevronRight") ?: Icons.AutoMirrored.Rounded.KeyboardArrowRight
    val ChevronUp: ImageVector
        get() = DsIconMap.resolve("ChevronUp") ?: Icons.Rounded.KeyboardArrowUp
    val Close: ImageVector
        get() = DsIconMap.resolve("Close") ?: Icons.Rounded.Close
    val Delete: ImageVector
        get() = DsIconMap.resolve("Delete") ?: Icons.Rounded.Delete
    val Edit: ImageVector
        get() = DsIconMap.resolve("Edit") ?: Icons.Rounded.Edit
    val Home: ImageVector
        get() = DsIconMap.resolve("Home") ?: Icons.Rounded.Home
    /**
     * The only fallback taken from the Outlined set; all the others use Rounded.
     */
    val HomeOutline: ImageVector
        get() = DsIconMap.resolve("HomeOutline") ?: Icons.Outlined.Home
    val Info: ImageVector
        get() = DsIconMap.resolve("Info") ?: Icons.Rounded.Info
    val Lock: ImageVector
        get() = DsIconMap.resolve("Lock") ?: Icons.Rounded.Lock
    val Menu: ImageVector
        get() = DsIconMap.resolve("Menu") ?: Icons.Rounded.Menu
    /**
     * The fallback is the vertical three-dot icon.
     */
    val More: ImageVector
        get() = DsIconMap.resolve("More") ?: Icons.Rounded.MoreVert
    val Person: ImageVector
        get() = DsIconMap.resolve("Person") ?: Icons.Rounded.Person
    val Play: ImageVector
        get() = DsIconMap.resolve("Play") ?: Icons.Rounded.PlayArrow
    val Refresh: ImageVector
        get() = DsIconMap.resolve("Refresh") ?: Icons.Rounded.Refresh
    val Search: ImageVector
        get() = DsIconMap.resolve("Search") ?: Icons.Rounded.Search
    val Send: ImageVector
        get() = DsIconMap.resolve("Send") ?: Icons.AutoMirrored.Rounded.Send
    val Settings: ImageVector
        get() = DsIconMap.resolve("Settings") ?: Icons.Rounded.Settings
    val Share: ImageVector
        get() = DsIconMap.resolve("Share") ?: Icons.Rounded.Share
    val Star: ImageVector
        get() = DsIconMap.resolve("Star") ?: Icons.Rounded.Star
    val Warning: ImageVector
        get() = DsIconMap.resolve("Warning") ?: Icons.Rounded.Warning

    // Lower-case names of the icons above, as most callers spell them.
    @get:JvmName("getAddIcon") val add: ImageVector get() = Add
    @get:JvmName("getBackIcon") val back: ImageVector get() = Back
    @get:JvmName("getBellIcon") val bell: ImageVector get() = Bell
    @get:JvmName("getBookIcon") val book: ImageVector get() = Book
    @get:JvmName("getBookOutlineIcon") val bookOutline: ImageVector get() = BookOutline
    @get:JvmName("getBookmarkIcon") val bookmark: ImageVector get() = Bookmark
    @get:JvmName("getCalendarIcon") val calendar: ImageVector get() = Calendar
    @get:JvmName("getChartIcon") val chart: ImageVector get() = Chart
    @get:JvmName("getChartOutlineIcon") val chartOutline: ImageVector get() = ChartOutline
    @get:JvmName("getCheckIcon") val check: ImageVector get() = Check
    @get:JvmName("getChevronDownIcon") val chevronDown: ImageVector get() = ChevronDown
    @get:JvmName("getChevronLeftIcon") val chevronLeft: ImageVector get() = ChevronLeft
    @get:JvmName("getChevronRightIcon") val chevronRight: ImageVector get() = ChevronRight
    @get:JvmName("getChevronUpIcon") val chevronUp: ImageVector get() = ChevronUp
    @get:JvmName("getClockIcon") val clock: ImageVector get() = Clock
    @get:JvmName("getCloseIcon") val close: ImageVector get() = Close
    @get:JvmName("getDeleteIcon") val delete: ImageVector get() = Delete
    /**
     * Aliases of drawn-only icons, such as dish, return the lazy value directly, with no DsIconMap
     * lookup.
     */
    @get:JvmName("getDishIcon") val dish: ImageVector get() = Dish
    @get:JvmName("getDishOutlineIcon") val dishOutline: ImageVector get() = DishOutline
    @get:JvmName("getDownloadIcon") val download: ImageVector get() = Download
    @get:JvmName("getEditIcon") val edit: ImageVector get() = Edit
    @get:JvmName("getExpandIcon") val expand: ImageVector get() = Expand
    @get:JvmName("getForwardIcon") val forward: ImageVector get() = Forward
    @get:JvmName("getHeadphonesIcon") val headphones: ImageVector get() = Headphones
    @get:JvmName("getHomeIcon") val home: ImageVector get() = Home
    @get:JvmName("getHomeOutlineIcon") val homeOutline: ImageVector get() = HomeOutline
    @get:JvmName("getInfoIcon") val info: ImageVector get() = Info
    @get:JvmName("getLockIcon") val lock: ImageVector get() = Lock
    @get:JvmName("getMenuIcon") val menu: ImageVector get() = Menu
    @get:JvmName("getMicIcon") val mic: ImageVector get() = Mic
    @get:JvmName("getMoreIcon") val more: ImageVector get() = More
    @get:JvmName("getPauseIcon") val pause: ImageVector get() = Pause
    @get:JvmName("getPawIcon") val paw: ImageVector get() = Paw
    @get:JvmName("getPawOutlineIcon") val pawOutline: ImageVector get() = PawOutline
    @get:JvmName("getPersonIcon") val person: ImageVector get() = Person
    @get:JvmName("getPlayIcon") val play: ImageVector get() = Play
    @get:JvmName("getPlayPauseIcon") val playPause: ImageVector get() = PlayPause
    @get:JvmName("getRefreshIcon") val refresh: ImageVector get() = Refresh
    @get:JvmName("getRemoveIcon") val remove: ImageVector get() = Remove
    @get:JvmName("getRewindIcon") val rewind: ImageVector get() = Rewind
    @get:JvmName("getSearchIcon") val search: ImageVector get() = Search
    @get:JvmName("getSendIcon") val send: ImageVector get() = Send
    @get:JvmName("getSettingsIcon") val settings: ImageVector get() = Settings
    @get:JvmName("getShareIcon") val share: ImageVector get() = Share
    @get:JvmName("getSkipNextIcon") val skipNext: ImageVector get() = SkipNext
    @get:JvmName("getSkipPreviousIcon") val skipPrevious: ImageVector get() = SkipPrevious
    @get:JvmName("getSnoozeIcon") val snooze: ImageVector get() = Snooze
    @get:JvmName("getSparkleIcon") val sparkle: ImageVector get() = Sparkle
    @get:JvmName("getSparkleOutlineIcon") val sparkleOutline: ImageVector get() = SparkleOutline
    @get:JvmName("getStarIcon") val star: ImageVector get() = Star
    @get:JvmName("getToolboxIcon") val toolbox: ImageVector get() = Toolbox
    @get:JvmName("getToolboxOutlineIcon") val toolboxOutline: ImageVector get() = ToolboxOutline
    @get:JvmName("getVolumeDownIcon") val volumeDown: ImageVector get() = VolumeDown
    @get:JvmName("getVolumeMuteIcon") val volumeMute: ImageVector get() = VolumeMute
    @get:JvmName("getVolumeUpIcon") val volumeUp: ImageVector get() = VolumeUp
    @get:JvmName("getWarningIcon") val warning: ImageVector get() = Warning

    // Names callers use that have no drawn or Phosphor glyph: the material icon of that meaning.
    val bookmarkFilled: ImageVector get() = Icons.Rounded.Bookmark
    val block: ImageVector get() = Icons.Rounded.Block
    val sparkles: ImageVector get() = Icons.Rounded.AutoAwesome
    val widgets: ImageVector get() = Icons.Rounded.Widgets
    val wallpaper: ImageVector get() = Icons.Rounded.Wallpaper
    val terminal: ImageVector get() = Icons.Rounded.Terminal
    val folder: ImageVector get() = Icons.Rounded.Folder
    val timer: ImageVector get() = Icons.Rounded.Timer
    val gestures: ImageVector get() = Icons.Rounded.Gesture
    val badge: ImageVector get() = Icons.Rounded.Badge
    /**
     * Shows the same Material image as Edit's fallback, but skips DsIconMap, so it can differ from
     * edit whenever DsIconMap returns a glyph.
     */
    val pen: ImageVector get() = Icons.Rounded.Edit
    /**
     * Likewise the Material Add image, without the DsIconMap lookup that add performs.
     */
    val plus: ImageVector get() = Icons.Rounded.Add
    val note: ImageVector get() = Icons.AutoMirrored.Rounded.StickyNote2
    val shortcut: ImageVector get() = Icons.AutoMirrored.Rounded.Shortcut
    val tag: ImageVector get() = Icons.Rounded.Tag
    val target: ImageVector get() = Icons.Rounded.TrackChanges

    /**
     * Builds a 24dp icon from SVG path data: either filled (optionally even-odd) or
     * stroked with round caps and joins. [extraStroke], when given, is always stroked.
     */
    private fun shape(
        name: String,
        path: String,
        filled: Boolean,
        evenOdd: Boolean = false,
        strokeWidth: Float = 2f,
        extraStroke: String? = null,
    ): ImageVector {
        // The viewport matches the 24dp default size, so one path unit is one dp at that size;
        // larger sizes scale the paths.
        val builder = ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        // evenOdd is read only in this branch. The main fill has no stroke, so strokeWidth here
        // affects only extraStroke. Black is only the source colour, since Compose's Icon tints
        // vector content by default.
        if (filled) {
            builder.addPath(
                pathData = addPathNodes(path),
                pathFillType = if (evenOdd) PathFillType.EvenOdd else PathFillType.NonZero,
                fill = SolidColor(Color.Black),
            )
        } else {
            // No fill is passed, so closed subpaths such as the clock face render as outlines
            // only.
            builder.addPath(
                pathData = addPathNodes(path),
                stroke = SolidColor(Color.Black),
                strokeLineWidth = strokeWidth,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
        // Added after the main path, so it draws on top of it, using the same strokeWidth and
        // round caps and joins.
        if (extraStroke != null) {
            builder.addPath(
                pathData = addPathNodes(extraStroke),
                stroke = SolidColor(Color.Black),
                strokeLineWidth = strokeWidth,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
        // Each call builds a new vector, which is why every drawn icon is wrapped in a lazy
        // delegate.
        return builder.build()
    }
}
