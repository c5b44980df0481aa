/*
 * Turns one typed command into an AgentReply, a reply sentence plus a single AgentAction, by
 * trying a long ordered chain of regular expressions and returning on the first that fits, or null
 * when none does. The first block matches `text`, a trimmed and lowercased copy, and the middle
 * block switches to raw2 with IGNORE_CASE so captured names, queries and labels keep the user's
 * casing. The last block goes back to `text`. Order matters: several rules give up through
 * return@let or a failed guard so a later rule can take the phrase, and a broad early rule would
 * hide a narrower later one. The helpers minutes, act and parsePc handle hour conversion, action
 * building and the PC command wrapper.
 */
package `fun`.harshit.studylauncher

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Regex-matches typed commands into agent actions on the device.
 * Returns null for anything it does not recognise.
 */
object LocalIntents {

    /** Returns a reply with its actions for a recognised command, or null. */
    fun parse(raw: String): AgentReply? {
        // Only trailing dots, exclamation marks and question marks are stripped, so "Start focus!"
        // and "start focus." both become "start focus". Inner punctuation stays, which lets
        // apostrophe forms such as "today's" still match later.
        val text = raw.trim().lowercase().trimEnd('.', '!', '?')

        // focus sessions

        Regex("""^(?:start |begin |run )?(?:a )?(?:focus|session)(?: session)?(?: for)?(?: (\d+)(?: ?(min\w*|h\w*|m))?)?$""")
            .find(text)?.let { m ->
                val n = m.groupValues[1].ifEmpty { null }
                // Group 1 is the count and group 2 the unit. ifEmpty turns a missing unit into
                // null, so minutes keeps the count as minutes. "focus for 2 hours" gives 2 and
                // "hours", so 120. "focus 45" gives 45, and a bare "focus" falls back to 25.
                val mins = n?.toInt()?.let { minutes(it, m.groupValues[2].ifEmpty { null }) } ?: 25
                // Naming args leaves confirm at act's default of false, while the lock, unlock and
                // target rules below pass true.
                return AgentReply("Starting a $mins minute focus session.", listOf(act("start_focus", args = buildJsonObject {
                    put("minutes", mins)
                })))
            }

        // Both anchors require the whole text to be the pomodoro phrase, so "start pomodoro now"
        // does not match here and goes on to later rules.
        Regex("""^(?:start |begin )?(?:a )?(?:pomodoro|pomo)(?: session)?$""")
            .find(text)?.let {
                // No args are passed, so act supplies an empty JSON object.
                return AgentReply("Starting a Pomodoro.", listOf(act("start_pomodoro")))
            }

        // matches() needs the entire text, so "stop focus" hits but "stop focus in ten minutes"
        // does not.
        if (Regex("""^(?:stop|end|cancel) (?:the |my )?(?:focus|session|pomodoro)(?: session)?$""").matches(text))
            return AgentReply("Ending the session.", listOf(act("stop_focus")))

        // locks

        Regex("""^lock (.+?) for (\d+) ?(min\w*|h\w*|m)$""").find(text)?.let { m ->
            val mins = minutes(m.groupValues[2].toInt(), m.groupValues[3])
            // The lazy group 1 takes the shortest label before " for N unit", so "lock instagram
            // for 1 h" gives the label "instagram" and 60 minutes. Because the "for" tail is
            // required, "lock screen" and "lock my pc" skip this rule and reach their own rules
            // further down.
            return AgentReply("I can lock ${m.groupValues[1]} for $mins minutes.", listOf(act("lock_app",
                true,
                buildJsonObject {
                    // The label comes from the lowercased text, so it is always lowercase here,
                    // unlike labels taken from raw2 later.
                    put("label", m.groupValues[1]); put("minutes", mins)
                })))
        }

        // Any text that starts with "unlock " matches, so this rule claims every unlock phrase
        // before any later rule can see it.
        Regex("""^unlock (.+)$""").find(text)?.let { m ->
            return AgentReply("I can unlock ${m.groupValues[1]}.", listOf(act("unlock_app", true, buildJsonObject {
                // The label is everything after "unlock ", with no trimming of articles, so
                // "unlock the camera app" sends "the camera app".
                put("label", m.groupValues[1])
            })))
        }

        // the today screen

        if (Regex("""^(?:open|show|read|start) (?:the |today'?s )?(?:daily|daily challenge|challenge)$""").matches(text))
            // The optional "the " or "today's"/"todays " prefix lets "open the daily challenge"
            // and "show todays challenge" both land here.
            return AgentReply("Opening the daily challenge.", listOf(act("open_daily")))

        // Every word before "target" is optional, so a bare "target 5" matches, and "set my daily
        // target to 8" gives 8.
        Regex("""^(?:set )?(?:my )?(?:daily )?target(?: to)? (\d+)$""").find(text)?.let { m ->
            return AgentReply(
                "I can set your daily target to ${m.groupValues[1]}.",
                listOf(act("set_target", true, buildJsonObject {
                    // Group 1 is digits only, so toInt receives a digit string.
                    put("n", m.groupValues[1].toInt())
                }))
            )
        }

        // navigation

        if (Regex("""^(?:show |open )?(?:my )?(?:insights|stats|charts|progress)$""").matches(text))
            // The same open_screen tool is reused further down with other names such as "next",
            // "life", "foryou" and the in-app screens.
            return AgentReply("Here are your insights.", listOf(act("open_screen", args = buildJsonObject {
                put("name", "insights")
            })))

        // The "suggest.*" and "what should i do.*" branches accept any tail, so "suggest something
        // to study" opens the next screen. It does so before any search or web rule is tried.
        if (Regex("""^(?:what(?:'s| is| should i do)? (?:next|now)|next|suggest.*|what should i do.*)$""").matches(text))
            return AgentReply("Here is what I'd do next.", listOf(act("open_screen", args = buildJsonObject {
                put("name", "next")
            })))

        // anticipation, routines, limits

        Regex("""^(?!.*\b(?:ends|is over|finishes|completes|is done)\b)(?:when|after|once) (?:i )?(?:finish|leave|close|exit|am done with|done with|stop using)? ?(.+?) (?:then |,? ?)(?:open|launch) (.+)$""")
            .find(text)?.let { m ->
                return AgentReply("I can make that a routine.", listOf(act("add_routine",
                    true,
                    buildJsonObject {
                        // The leading negative lookahead rejects texts that mention "ends", "is
                        // over", "finishes", "completes" or "is done", which leaves trip-end
                        // phrases to the notification rule below. "after i close youtube then open
                        // notes" gives app "youtube" and target "notes". removeSuffix then strips
                        // a trailing " ride" and then " ends" from the app.
                        put("trigger", "app_closed"); put("app", m.groupValues[1].removeSuffix(" ride").removeSuffix(" ends").trim()); put("action", "open_app"); put(
                        "target",
                        m.groupValues[2]
                    )
                    })))
            }

        // Trip or order end: watch for the app's notification going away.
        Regex("""^(?:when|after) (.+?) (?:ride |trip |order |delivery |call )?(?:ends|is over|finishes|is done|completes|notification (?:goes away|ends|disappears)) (?:then |,? ?)(?:open|launch) (.+)$""")
            .find(text)?.let { m ->
                return AgentReply(
                    "I can make that a routine. It watches the app's notification, so turn on " +
                        "notification access for Study Home.",
                    listOf(act("add_routine", true, buildJsonObject {
                        // The lazy app group stops before an optional
                        // ride/trip/order/delivery/call word. "when uber ride ends open spotify"
                        // gives app "uber", target "spotify" and trigger notif_gone, where the
                        // rule above uses app_closed.
                        put("trigger", "notif_gone"); put("app", m.groupValues[1].trim()); put("action", "open_app"); put(
                        "target",
                        m.groupValues[2]
                    )
                    }))
                )
            }

        // The trailing words allow only "times" and "a day" forms, so "limit instagram to 30 min"
        // fails here and reaches the minutes-based time limit rule near the end. "set a limit on
        // reddit to 5 times a day" gives label "reddit" and n 5.
        Regex("""^(?:set |put )?(?:a )?limit (?:for |on )?(.+?) (?:to )?(\d+)(?: times?)?(?: a day| per day| daily)?$""")
            .find(text)?.let { m ->
                return AgentReply(
                    "I can limit ${m.groupValues[1]} to ${m.groupValues[2]} opens a day.",
                    listOf(act("set_open_limit", true, buildJsonObject {
                        // n is an open count, not minutes, and the text promises "opens a day".
                        put("label", m.groupValues[1]); put("n", m.groupValues[2].toInt())
                    }))
                )
            }

        // routines, anticipation, and place memory

        if (Regex("""^(?:what are |show |tell me )?(?:my )?(?:habits|patterns|routines)(?: so far)?$|^what have you (?:learned|noticed).*""").matches(text))
            // The second alternative ends in ".*", so anything starting "what have you learned" or
            // "what have you noticed" matches as a whole under matches().
            return AgentReply("Here is what I have noticed.", listOf(act("show_habits")))

        // Any "save", "remember" or "mark" text matches the pattern, but only the seven names in
        // the set return. "remember to call mom" captures "to call mom", which is not in the set,
        // so it falls through to the note rule near the end.
        Regex("""^(?:save|remember|mark) (?:this place as |my location as |here as |this as )?(.+)$""")
            .find(text)?.let { m ->
                if (m.groupValues[1] in setOf(
                        "home",
                        "work",
                        "gym",
                        "library",
                        "college",
                        "office",
                        "hostel"
                    )
                ) {
                    // Saving a place passes true as confirm, like the other location-changing
                    // rules.
                    return AgentReply(
                        "I can save where you are now as ${m.groupValues[1]}.",
                        listOf(act("save_place", true, buildJsonObject {
                            put("name", m.groupValues[1])
                        }))
                    )
                }
            }

        // This sits after the lock-app rule, which needs a "for N unit" tail, so "lock screen" and
        // "sleep the phone" reach it.
        if (Regex("""^(?:lock|sleep) (?:the )?(?:screen|phone)$""").matches(text))
            return AgentReply("Locking.", listOf(act("lock_screen")))

        // The rules below match the original casing, ignoring case.
        val raw2 = raw.trim().trimEnd('.', '!', '?')

        // media, routed per app
        Regex("""^(?:play|put on) (.+?)(?: (?:on|in|using) (spotify|youtube music|yt music|youtube))?$""",
              RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            val app = m.groupValues[2].lowercase()
            // Group 1 is lazy, so a trailing " on spotify" or similar is split off as the app.
            // "Play Lo-Fi Beats on Spotify" gives the query "Lo-Fi Beats", casing kept, and app
            // "spotify".
            val query = m.groupValues[1]
            // When the whole query is one of these generic words the rule yields, so "play music"
            // reaches the media controls further down.
            val generic = setOf("music", "the music", "song", "the song", "media", "video", "it", "track", "something")
            // "play store" has the query "store", and any query naming "daily" also yields.
            // return@let leaves only this lambda, so parse moves on to the next rule.
            if (query.equals("store", ignoreCase = true) || query.contains("daily", ignoreCase = true) || query.lowercase() in generic)
                return@let  // "play store", "daily" and a bare "play music" fall through
            // "play on my pc" captures "on my pc" as the query, because the optional app group
            // only accepts the listed apps. Skipping it here lets the PC media rule send a
            // playpause command.
            if (Regex("""^(?:on )?(?:my |the )?(?:pc|computer|laptop|desktop)$""", RegexOption.IGNORE_CASE).matches(query))
                return@let  // "play on my pc" goes to the PC media rule
            // The app is lowercased, so "YouTube" counts here. "youtube music" and "yt music" are
            // not "youtube" and go to play_music.
            if (app == "youtube") {
                // YouTube is handled as an in-app search.
                return AgentReply("Searching YouTube for $query.", listOf(act("search_in_app", args = buildJsonObject {
                    // The query keeps raw2 casing for the in-app search.
                    put("app", "youtube"); put("query", query)
                })))
            }
            return AgentReply("Playing $query.", listOf(act("play_music", args = buildJsonObject {
                // The app key is added only when an app was named, so a bare "play jazz" sends
                // just the query.
                put("query", query); if (app.isNotEmpty()) put("app", app)
            })))
        }

        // navigation and calls
        Regex("""^(?:navigate to|directions to|take me to|route to|drive to|walk to) (.+)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                if (m.groupValues[1].equals("my car", ignoreCase = true)) return@let
                // "take me to my car" was skipped just above, so it reaches the find_car rule
                // instead.
                return AgentReply("Starting navigation.", listOf(act("navigate", args = buildJsonObject {
                    put("destination", m.groupValues[1])
                    // The mode is set only when the text begins with "walk", and every other verb
                    // sends no mode key.
                    if (raw2.startsWith("walk", ignoreCase = true)) put("mode", "walk")
                })))
            }
        // The guard below hands off phrases that start with a call verb but mean something else.
        // "call me when ..." goes to the arrival alert rule, "ring my pc" to the PC beep rule, and
        // "phone status" and "ring mode" to the status and ringer rules.
        Regex("""^(?:call|phone|ring) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            if (Regex("""^(?:(?:call|ring) me (?:when|once|if|as soon as|whenever)\b.*|ring (?:my |the )?(?:pc|computer|laptop|desktop)|phone status|ring mode)$""", RegexOption.IGNORE_CASE).matches(raw2))
                return@let
            return AgentReply("Getting the dialer ready.", listOf(act("call", args = buildJsonObject {
                // The recipient keeps the user's casing, so "Call Mom" sends "Mom".
                put("to", m.groupValues[1])
            })))
        }

        // messaging. Routes to SMS when the user said "text"/"sms", otherwise
        // WhatsApp.
        Regex("""^(?:(sms|text)|whatsapp|message|msg|send (?:a )?(?:(sms|text)|whatsapp|message)(?: to)?) (.+?) (?:saying|that says|that|with|:|-) (.+)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val sms = m.groupValues[1].isNotEmpty() || m.groupValues[2].isNotEmpty()
                // Group 1 is a bare "sms" or "text" verb, and group 2 is the same word after
                // "send". Either one being non-empty picks sms, so "text Mom saying running late"
                // goes via sms and "whatsapp Mom saying hi" via whatsapp. The lazy group 3 stops
                // at the first separator word.
                return AgentReply("Preparing the message. You press send.", listOf(act("message", args = buildJsonObject {
                    put("to", m.groupValues[3]); put("text", m.groupValues[4]); put("via", if (sms) "sms" else "whatsapp")
                })))
            }
        Regex("""^email (.+?) (?:about|subject|saying) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Preparing the email.", listOf(act("email", args = buildJsonObject {
                // The words after "about", "subject" or "saying" become the subject, and no body
                // is sent.
                put("to", m.groupValues[1]); put("subject", m.groupValues[2])
            })))
        }

        // Cross-app search: open an app and search in it.
        Regex("""^(?:search|find|look up|look for|get|order|show me) (.+?) (?:on|in|at|from) (spotify|youtube music|youtube|yt|maps|google maps|amazon|flipkart|zomato|swiggy|reddit|twitter|linkedin|github|netflix|play store|wikipedia|google)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val app = m.groupValues[2]
                // Only the listed apps count, matched ignoring case and passed with the user's
                // casing. So "find pizza on Zomato" sends app "Zomato". A "search X" with no
                // listed site falls to the general web search near the end.
                return AgentReply("Searching $app for ${m.groupValues[1]}.", listOf(act("search_in_app", args = buildJsonObject {
                    put("app", app); put("query", m.groupValues[1])
                })))
            }

        // Mail and notifications waiting.
        Regex("""^(?:check|read|show|what(?:'s| are| is)?) ?(?:my |the |me )?(?:latest |new |unread |recent )?(emails?|mails?|gmail|notifications?|messages?)(?: (?:notifications?|from (.+)))?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val app = m.groupValues[1].lowercase()
                return AgentReply("Here is what's waiting.", listOf(act("read_notifications", args = buildJsonObject {
                    // "email", "mails" and "gmail" all map to "email" through the prefix and
                    // "mail" checks. Otherwise a "from X" tail sets the app to X, as in "show
                    // messages from WhatsApp", and with neither no app key is sent.
                    if (app.startsWith("e") || app.contains("mail")) put("app", "email")
                    else if (m.groupValues[2].isNotBlank()) put("app", m.groupValues[2])
                })))
            }

        // Alert when a message or email from someone arrives, by watching that
        // app's notifications.
        Regex("""^(?:tell|notify|alert|ping|remind|let|call|ring) me (?:when|once|if|as soon as|whenever)(?: i)? (?:get|receive|got|have|there is|there's)?(?: an?)?(?: new)? ?(email|mail|gmail|message|whatsapp|text|sms)s? (?:from|by) (.+)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val kind = m.groupValues[1].lowercase()
                // These phrases reach this rule because the call rule gave up on "call me when
                // ...".
                val subject = m.groupValues[2].trim()
                // Mail kinds watch gmail, "whatsapp" watches whatsapp, and text, sms and message
                // all watch messages.
                val appy = if (kind.contains("mail")) "gmail" else if (kind.contains("whats")) "whatsapp" else "messages"
                // A role subject ("recruiter", "hiring team") means match its
                // vocabulary anywhere in the message, not the phrase itself: a
                // recruiter's email says "your application" or "a role" rather
                // than the word "recruiter". A named subject still matches the
                // phrase exactly.
                val roleWords = setOf("recruiter", "recruiters", "recruiting", "hr", "hiring", "talent", "sourcer")
                val ignore = setOf("the", "a", "an", "team", "from")
                // Splitting on single spaces can leave empty pieces, which the blank filter drops
                // along with the articles and "team".
                val words = subject.lowercase().split(' ').filter { it.isNotBlank() && it !in ignore }
                val isRole = words.any { it in roleWords }
                val phrase = words.filterNot { it in roleWords }.joinToString(" ")
                val roleTerms = if (isRole) "recruit|talent|career|hiring|opportunit|interview|position|role|application|sourc" else ""
                // "the hiring team" leaves only "hiring", a role word, so the phrase is empty and
                // terms is just the role vocabulary. "Acme recruiters" gives
                // "acme&recruit|talent|…", and "Acme Corp" gives just "acme corp". The filter
                // keeps a blank part from adding a stray "&".
                val terms = listOf(phrase, roleTerms).filter { it.isNotBlank() }.joinToString("&")
                val what = if (kind.contains("mail")) "an email" else "a message"
                // Only the reply text uses this, and the action's app stays appy.
                val sourceApp = if (kind.contains("mail")) "Gmail" else appy
                return AgentReply(
                    "Done. I'll alert you the moment $what from $subject shows up. " +
                        "This reads your $sourceApp notifications, so keep those on.",
                    listOf(act("add_routine", args = buildJsonObject {
                        put("trigger", "notif")
                        put("app", appy)
                        put("text", terms)
                        // "call me"/"ring me" requests become an alert action, and
                        // tell/notify/alert/ping/remind/let become notify.
                        put("action", if (Regex("^(?:call|ring)", RegexOption.IGNORE_CASE).containsMatchIn(raw2)) "alert" else "notify")
                        // The routine name keeps the subject as typed, articles included.
                        put("name", "From $subject")
                    }))
                )
            }

        // Calendar agenda.
        Regex("""^(?:what(?:'s| is| do i have| have i got| do i have on)?|show|check|read|tell me) ?(?:on )?(?:my |the )?(?:calendar|schedule|agenda|events?|meetings?|day)(?: for)? ?(today|tomorrow|this week|the week|week)?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Checking your calendar.", listOf(act("calendar_agenda", args = buildJsonObject {
                    // With no day word, as in "what's on my calendar", the agenda is for today.
                    put("when", m.groupValues[1].ifEmpty { "today" })
                })))
            }
        // "what do i have today" slips past the rule above, which needs a calendar word such as
        // "calendar" or "day" before the optional day, so this narrower form catches it.
        Regex("""^what do i have (today|tomorrow|this week)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Checking your calendar.", listOf(act("calendar_agenda", args = buildJsonObject {
                put("when", m.groupValues[1])
            })))
        }

        // Open an in-app screen.
        Regex("""^(?:show |open |go to )?(?:the |my )?(markets?|news|toolbox|tools|plots?|dashboards?|cricket|scores?|cricket scores?|live scores?)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val raw2 = m.groupValues[1].lowercase()
                // Stripping one trailing "s" folds plurals. "markets" becomes "market" and then
                // "markets", and "scores" maps to "cricket". "news" becomes "new", hits else and
                // returns the unstripped "news" from the shadowing local.
                val dest = when (raw2.removeSuffix("s")) {
                    "market" -> "markets"
                    "dashboard", "plot" -> "plot"
                    "tool" -> "toolbox"
                    "cricket", "score", "live score", "cricket score" -> "cricket"
                    else -> raw2
                }
                // The reply names the mapped destination, so "show dashboards" answers "Opening
                // plot.".
                return AgentReply("Opening $dest.", listOf(act("open_screen",
                    args = buildJsonObject { put("name", dest) })))
            }

        // Look: the personal feed.
        Regex("""^(?:show |open |go to )?(?:my )?(?:for you|feed|important emails?|new videos|latest videos|youtube feed)$""",
              RegexOption.IGNORE_CASE).matchEntire(raw2)?.let {
            // matchEntire needs the whole text, so "youtube feed" and "important emails" open
            // foryou but "youtube feed for music" does not.
            return AgentReply("Here is your feed.", listOf(act("open_screen", args = buildJsonObject { put("name", "foryou") })))
        }

        // Briefing and lists.
        Regex("""^(?:brief me|my briefing|morning briefing|daily briefing|good morning|what(?:'s| is) my day|brief)$""",
              RegexOption.IGNORE_CASE).matchEntire(raw2)?.let {
            // Only these exact phrases count, so "good morning" opens the briefing but "translate
            // good morning to French" goes on to translation.
            return AgentReply("Here is your briefing.", listOf(act("briefing")))
        }
        Regex("""^(?:read |show |what are )?(?:my )?(?:todos|to-dos|tasks|to do list|todo list)$""",
              RegexOption.IGNORE_CASE).matchEntire(raw2)?.let {
            // "tasks" alone is a list request, while "task buy milk" goes to the add_todo rule
            // near the end.
            return AgentReply("Here is your list.", listOf(act("list_todos")))
        }

        // Health and the day: water, habits, journal, mood, open Life.
        Regex("""^(?:i )?(?:drank|drink|log|had) (?:a )?(?:glass of )?water(?: (\d+) ?(?:ml)?)?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Logged.", listOf(act("log_water", args = buildJsonObject { put("ml", m.groupValues[1].ifEmpty { "250" }.toInt()) })))
            }
        // This pattern fits almost any "done X" or "log X", so it only returns when the check
        // below finds a stored habit. Otherwise later rules get the text. "done my reading habit"
        // captures "reading".
        Regex("""^(?:done|did|completed|finished|log) (?:my )?(.+?)(?: habit)?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val habit = m.groupValues[1]
                // The match is a substring test both ways, lowercased. The typed "reading" hits a
                // stored "Morning reading", and the typed "reading now" hits a stored "read".
                val hit = Graph.store.habits.any { it.lowercase().contains(habit.lowercase()) || habit.lowercase().contains(it.lowercase()) }
                // The name sent is the typed text, not the stored habit it matched.
                if (hit) return AgentReply("Nice.", listOf(act("mark_habit", args = buildJsonObject { put("name", habit) })))
            }
        // The colon is optional, so "journal slept well" and "Journal: slept well" both save the
        // text after it.
        Regex("""^journal:? (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Saved.", listOf(act("add_journal", args = buildJsonObject { put("text", m.groupValues[1]) })))
        }
        // Only a single digit from 1 to 5 matches, so "mood 7" falls through.
        Regex("""^(?:my )?mood(?: is)?:? ?([1-5])$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Logged.", listOf(act("set_mood", args = buildJsonObject { put("value", m.groupValues[1].toInt()) })))
        }
        // "show my habits" was taken earlier by show_habits, so this reaches other forms such as
        // "go to habits", "open journal" or "life".
        Regex("""^(?:show |open |go to )?(?:my )?(?:life|habits|journal)$""",
              RegexOption.IGNORE_CASE).matchEntire(raw2)?.let {
            return AgentReply("Opening Life.", listOf(act("open_screen", args = buildJsonObject { put("name", "life") })))
        }

        // Notifications, on request: search the history, find an OTP.
        Regex("""^(?:find|search|look for|show|check)(?: me)?(?: my| the| a)? notifications?(?: history)?(?: (?:about|from|for|with|containing))? ?(.*)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                if (m.groupValues[1].isNotBlank()) {
                    // A bare "search notifications" leaves the query blank and falls through.
                    // "show notifications" never gets here, because the notifications rule above
                    // already matched it.
                    return AgentReply("Searching your notification history.", listOf(act("search_notifications", args = buildJsonObject { put("query", m.groupValues[1]) })))
                }
            }
        // Person lookup: what did X message me / text / send to me.
        Regex("""^what did (.+?) (?:message|text|send|say|tell|write)(?: to)? me.*$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Searching your notification history.", listOf(act("search_notifications", args = buildJsonObject { put("query", m.groupValues[1]) })))
            }
        // A bare "code" or "otp" matches too, and every form searches the same fixed
        // pipe-separated query.
        Regex("""^(?:what(?:'s| was| is) )?(?:the |my )?(?:last |latest )?(?:otp|verification code|code)$""",
              RegexOption.IGNORE_CASE).matchEntire(raw2)?.let {
            return AgentReply("Looking for it.", listOf(act("search_notifications", args = buildJsonObject { put("query", "otp|code|verification") })))
        }

        // Split the screen between two apps.
        Regex("""^(?:open |put |show )?(.+?) (?:and|\+|with) (.+?) (?:side by side|together|in split screen|split screen)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Splitting the screen.", listOf(act("split_apps", args = buildJsonObject { put("first", m.groupValues[1]); put("second", m.groupValues[2]) })))
            }
        // This form needs a tail after "split screen", so a bare "split screen" reaches the system
        // shortcut rule. "split screen Maps and Notes" gives first "Maps" and second "Notes".
        Regex("""^split(?: the)? screen (.+?) (?:and|with|\+) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Splitting the screen.", listOf(act("split_apps", args = buildJsonObject { put("first", m.groupValues[1]); put("second", m.groupValues[2]) })))
        }

        // PC control, sent as pc_command actions.
        if (Regex("""^lock (?:my |the )?(?:pc|computer|laptop|desktop)$""", RegexOption.IGNORE_CASE).matches(raw2))
            // Lock needs no params and is sent without confirmation.
            return parsePc("lock", emptyArray(), false, "Locking your PC.")
        if (Regex("""^(?:find|ring|beep) (?:my |the )?(?:pc|computer|laptop|desktop)$""", RegexOption.IGNORE_CASE).matches(raw2))
            // "ring my pc" arrives here because the call rule gave up on it.
            return parsePc("find_my_pc", emptyArray(), false, "Making your PC beep.")
        Regex("""^(?:(?:pc|computer|laptop|desktop) )?(play|pause|next|previous|volume up|volume down|mute)(?: (?:on )?(?:my |the )?(?:pc|computer|laptop|desktop))?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                // Only acts when the text names a PC, so phone media commands
                // fall through to the phone rules below.
                if (Regex("""(?:pc|computer|laptop|desktop)""", RegexOption.IGNORE_CASE).containsMatchIn(raw2)) {
                    // "play" and "pause" both become one playpause toggle, the volume words become
                    // camelCase, and "next", "previous" and "mute" pass through lowercased.
                    val command = when (m.groupValues[1].lowercase()) {
                        "play", "pause" -> "playpause"; "volume up" -> "volumeUp"; "volume down" -> "volumeDown"
                        else -> m.groupValues[1].lowercase()
                    }
                    // This return sits inside the PC word check, so "pause music" with no PC word
                    // falls to the phone media rule.
                    return parsePc("media", arrayOf("command" to command), false, "Done.")
                }
            }
        Regex("""^(?:send|show) (?:a )?(?:message|toast|notification) (?:to|on) (?:my |the )?(?:pc|computer|laptop|desktop):? (.+)$|^message (?:my |the )?(?:pc|computer|laptop|desktop):? (.+)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val msg = m.groupValues[1].ifEmpty { m.groupValues[2] }
                // The message comes from whichever branch matched, and take(200) keeps at most 200
                // characters.
                return parsePc("toast", arrayOf("message" to msg.take(200)), false, "Sending it.")
            }
        Regex("""^open (https?://\S+|\S+\.\S+) on (?:my |the )?(?:pc|computer|laptop|desktop)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val url = m.groupValues[1].let { if (it.startsWith("http")) it else "https://$it" }
                return parsePc("open", arrayOf("url" to url), false, "Opening it on your PC.")
            }
        Regex("""^(sleep|hibernate) (?:my |the )?(?:pc|computer|laptop|desktop)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m -> return parsePc("sleep", arrayOf("mode" to m.groupValues[1].lowercase()), true, "I can put your PC to ${m.groupValues[1].lowercase()}.") }
        // Shutdown, like sleep just above, passes true as confirm, unlike lock, beep, media, toast
        // and open.
        if (Regex("""^(?:shut ?down|turn off|power off) (?:my |the )?(?:pc|computer|laptop|desktop)$""", RegexOption.IGNORE_CASE).matches(raw2))
            return parsePc("shutdown", emptyArray(), true, "I can shut down your PC.")

        // ==========================================================
        // Phone-as-agent. Settings, system, device, and knowledge actions
        // that run on the phone itself.
        // ==========================================================

        // Ringer: silent, vibrate, and back.
        Regex("""^(?:put (?:the |my )?phone (?:on|in) |go to |switch to |turn on )?(silent|vibrate)(?: mode)?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Done.", listOf(act("ringer", args = buildJsonObject { put("mode", m.groupValues[1].lowercase()) })))
            }
        // "ring mode" and "phone status" reach these rules because the call rule gave up on them.
        if (Regex("""^(?:sound on|ring mode|normal mode|unmute(?: the phone)?)$""", RegexOption.IGNORE_CASE).matches(raw2))
            return AgentReply("Done.", listOf(act("ringer", args = buildJsonObject { put("mode", "normal") })))

        // Do not disturb, on or off.
        Regex("""^(?:turn |switch )?(?:do not disturb|dnd)(?: (on|off))?$|^turn (on|off) (?:do not disturb|dnd)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val on = (m.groupValues[1] + m.groupValues[2]).lowercase() != "off"
                // Only one branch's group is ever filled, so joining the two gives the single
                // word. on is false only for "off", so a bare "dnd" turns it on.
                return AgentReply("Done.", listOf(act("dnd", args = buildJsonObject { put("on", on) })))
            }

        // Volume: an optional named stream and a level.
        Regex("""^(?:set )?(media |ring |alarm )?volume(?: to)? ?(up|down|max|mute|\d{1,3})%?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Done.", listOf(act("volume", args = buildJsonObject {
                    // The stream is empty when none was named. "set media volume to 50%" gives
                    // "media" after trim drops the captured space, and the level is "50" without
                    // the percent sign.
                    put("stream", m.groupValues[1].trim().lowercase())
                    // The level stays a string: a word or up to three digits.
                    put("level", m.groupValues[2].lowercase())
                })))
            }
        Regex("""^(?:turn (?:it|the volume) (up|down)|(louder)|(quieter))$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val level = m.groupValues[1].lowercase().ifEmpty { if (m.groupValues[2].isNotEmpty()) "up" else "down" }
                // This form sends no stream key. "louder" gives up and "quieter" gives down.
                return AgentReply("Done.", listOf(act("volume", args = buildJsonObject { put("level", level) })))
            }

        // Brightness.
        Regex("""^(?:set )?brightness(?: to)? (\d{1,3})%?$|^(max|min|full|low) brightness$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val raw = m.groupValues[1].ifEmpty {
                    // This block runs only for the word form, when no digits were captured.
                    val word = m.groupValues[2].lowercase()
                    // "max" and "full" give 100, and "min" and "low" give 5.
                    if (word == "max" || word == "full") "100" else "5"
                }
                // The digit form is taken as typed, up to three digits.
                return AgentReply("Done.", listOf(act("brightness", args = buildJsonObject { put("level", raw.toInt()) })))
            }

        // Music controls.
        Regex("""^(pause|resume|play|next|skip|previous|prev|stop)(?: the)?(?: (?:music|song|track|media|video))?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Done.", listOf(act("media", args = buildJsonObject { put("action", m.groupValues[1].lowercase()) })))
            }

        // Screenshot.
        if (Regex("""^(?:take (?:a )?)?screenshot$""", RegexOption.IGNORE_CASE).matches(raw2))
            // Only "screenshot", "take screenshot" and "take a screenshot" match.
            return AgentReply("Taking a screenshot.", listOf(act("screenshot")))

        // System shortcuts, mapped to a button name.
        Regex("""^(?:open )?(recents|recent apps)$|^(?:open |show |pull down )?(?:the )?(notification shade|notifications panel|quick settings)$|^(power menu)$|^(go back)$|^(go home)$|^(split screen)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val what = (1..6).map { m.groupValues[it].lowercase() }.first { it.isNotEmpty() }
                // Each alternative has its own group, so the first non-empty of groups 1 to 6 is
                // the phrase, and "split screen" falls to else. "split screen X and Y" never
                // arrives here, because the split rule above takes it.
                val button = when (what) {
                    "recent apps", "recents" -> "recents"
                    "notifications panel", "notification shade" -> "notifications"
                    "go back" -> "back"
                    "go home" -> "home"
                    "power menu" -> "power_menu"
                    "quick settings" -> "quick_settings"
                    else -> "split_screen"
                }
                // Each spoken phrase becomes a fixed button name, such as "go back" to "back".
                return AgentReply("Done.", listOf(act("system", args = buildJsonObject { put("button", button) })))
            }

        // Read it aloud.
        Regex("""^(?:say|speak|read out|announce) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            if (Regex("""^read out (?:my )?(?:notifications|calendar|schedule)(?: out| aloud| out loud)?$""", RegexOption.IGNORE_CASE).matches(raw2))
                // "read out my notifications" and similar are handed to the read_aloud rule just
                // below instead of being spoken as literal text.
                return@let
            // The spoken text keeps the user's casing.
            return AgentReply("Speaking.", listOf(act("speak", args = buildJsonObject { put("text", m.groupValues[1]) })))
        }
        // A plain "read notifications" or "read my calendar" was already taken by the earlier
        // notification and calendar rules, so this mostly gets forms with "out" or "aloud".
        Regex("""^read (?:out |aloud )?(?:my )?(notifications|calendar|schedule)(?: out| aloud| out loud)?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Reading it out.", listOf(act("read_aloud", args = buildJsonObject { put("what", m.groupValues[1].lowercase()) })))
            }

        // Battery and storage.
        if (Regex("""^(?:battery|battery level|battery status|how much battery(?: do i have)?(?: left)?|storage|storage left|phone status)$""", RegexOption.IGNORE_CASE).matches(raw2))
            // Every form sends one status action with no args.
            return AgentReply("Checking.", listOf(act("status")))

        // Time in another city.
        Regex("""^(?:what(?:'s| is) the )?time in (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Checking.", listOf(act("time_in", args = buildJsonObject { put("place", m.groupValues[1]) })))
        }

        // Parking, remember and find.
        Regex("""^(?:i )?(?:parked|park(?:ed)? here|remember where i parked|save (?:my )?car(?: here)?)$""", RegexOption.IGNORE_CASE)
            .matches(raw2).let { if (it) return AgentReply("Saving.", listOf(act("park_here"))) }
        // "take me to my car" reaches this rule because the navigation rule gave up on "my car".
        Regex("""^(?:where(?:'s| is) my car|find my car|take me to my car)$""", RegexOption.IGNORE_CASE)
            .matches(raw2).let { if (it) return AgentReply("Finding it.", listOf(act("find_car"))) }

        // Knowledge: dictionary and translation.
        Regex("""^(?:define|meaning of|definition of) (.+)$|^what does (.+) mean$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Looking it up.", listOf(act("define", args = buildJsonObject { put("word", m.groupValues[1].ifEmpty { m.groupValues[2] }) })))
        }
        // The target language must be one word, and the lazy text stops before the first "to",
        // "into" or "in" that is followed by it. "translate good morning to French" gives the text
        // "good morning" and "French".
        Regex("""^translate (.+?) (?:to|into|in) (\w+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Translating.", listOf(act("translate", args = buildJsonObject { put("text", m.groupValues[1]); put("to", m.groupValues[2]) })))
        }

        // Currency conversion, only between known codes.
        Regex("""^(?:convert )?(\d+(?:\.\d+)?) ?([a-z]{3}) (?:to|in|into) ([a-z]{3})$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val codes = setOf("usd", "eur", "gbp", "inr", "jpy", "aud", "cad", "chf", "cny", "aed",
                    "sgd", "sar", "thb", "krw", "rub", "brl", "zar", "nzd", "hkd")
                // Both three-letter codes must be in the set, so "10 usd to inr" converts while
                // "10 abc to usd" falls through.
                if (m.groupValues[2].lowercase() in codes && m.groupValues[3].lowercase() in codes) {
                    return AgentReply("Converting.", listOf(act("currency", args = buildJsonObject {
                        // "10 usd to inr" sends the amount 10.0, with the codes as typed.
                        put("amount", m.groupValues[1].toDouble()); put("from", m.groupValues[2]); put("to", m.groupValues[3])
                    })))
                }
            }

        // Crypto prices.
        Regex("""^(?:(btc|bitcoin|eth|ethereum|sol|solana|doge|dogecoin|xrp|ada|bnb|ltc)(?: price)?|price of (\w+))$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Checking the price.", listOf(act("crypto", args = buildJsonObject { put("coin", m.groupValues[1].ifEmpty { m.groupValues[2] }) })))
            }

        // News, optionally on a topic.
        Regex("""^(?:the )?(?:news|headlines)(?: about (.+))?$|^what(?:'s| is) in the news$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Getting the news.", listOf(act("news", args = buildJsonObject { if (m.groupValues[1].isNotBlank()) put("topic", m.groupValues[1]) })))
            }

        // Wikipedia.
        Regex("""^(?:who is|who was|tell me about|wikipedia) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Looking it up.", listOf(act("wiki", args = buildJsonObject { put("topic", m.groupValues[1]) })))
        }

        // Weather and forecast.
        Regex("""^(?:the )?weather(?: (today|tomorrow|this week|week))?$|^(?:will it rain|is it going to rain)(?: (today|tomorrow))?$|^forecast(?: (tomorrow|week|this week))?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                val day = (1..3).map { m.groupValues[it] }.firstOrNull { it.isNotEmpty() } ?: "today"
                // The day is the first filled group of the three alternatives, or "today". So
                // "will it rain tomorrow" gives "tomorrow" and a bare "forecast" gives "today".
                return AgentReply("Checking the weather.", listOf(act("weather", args = buildJsonObject { put("when", day.lowercase()) })))
            }

        // Where am I.
        Regex("""^where am i$""", RegexOption.IGNORE_CASE).matchEntire(raw2)?.let {
            // Only the exact phrase "where am i" matches.
            return AgentReply("Checking.", listOf(act("where_am_i")))
        }

        // Web search: "search X" with no trailing site is a general web query.
        Regex("""^(?:search|google|look up) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Searching the web.", listOf(act("web_search", args = buildJsonObject { put("query", m.groupValues[1]) })))
        }

        // ==========================================================
        // Alarm, timer, torchlight, and similar on-device actions.
        // ==========================================================

        // Alarm, with am/pm turned into a 24-hour hour.
        Regex("""^(?:set (?:an? )?)?alarm (?:for |at )?(\d{1,2})(?::(\d{2}))? ?(am|pm)?$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                var hour = m.groupValues[1].toInt()
                // The am/pm word is optional, and an empty string leaves the hour alone.
                val ap = m.groupValues[3].lowercase()
                // "alarm 7 pm" gives 19, and "12 pm" stays 12.
                if (ap == "pm" && hour < 12) hour += 12
                // "12 am" becomes 0, while "alarm 7" with no am/pm stays 7.
                if (ap == "am" && hour == 12) hour = 0
                return AgentReply("Setting the alarm.", listOf(act("set_alarm", args = buildJsonObject {
                    // A missing minute defaults to 0, so "alarm 6:30 am" gives 6 and 30 and "alarm
                    // 6 am" gives 6 and 0.
                    put("hour", hour); put("minute", m.groupValues[2].ifEmpty { "0" }.toInt())
                })))
            }

        // Timer, in seconds.
        Regex("""^(?:set (?:a )?)?timer (?:for )?(\d+) ?(min\w*|sec\w*|h\w*|m|s)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                var secs = m.groupValues[1].toInt()
                // The unit group allows any word starting "min", "sec" or "h", or a bare "m" or
                // "s".
                val unit = m.groupValues[2].lowercase()
                // Hours multiply by 3600, and seconds, "sec…" or "s", stay as typed. Everything
                // else is minutes, so "timer 2 h" gives 7200, "timer 90 s" gives 90 and "timer 5
                // min" gives 300.
                if (unit.startsWith("h")) secs *= 3600 else if (unit.startsWith("sec") || unit == "s") secs *= 1 else secs *= 60
                // The timer is sent in seconds, whatever unit was typed.
                return AgentReply("Starting the timer.", listOf(act("set_timer", args = buildJsonObject { put("seconds", secs) })))
            }

        // Torchlight, camera flash on/off.
        Regex("""^(?:turn (on|off) (?:the )?|toggle (?:the )?)(?:flashlight|torch)$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Done.", listOf(act("flashlight", args = buildJsonObject { put("on", m.groupValues[1].lowercase() != "off") })))
            }
        // "toggle the torch" above sends on=true because its empty group is not "off". Only this
        // bare form sends no on key.
        if (Regex("""^(?:flashlight|torch)$""", RegexOption.IGNORE_CASE).matches(raw2))
            // act gives this flashlight action an empty args object.
            return AgentReply("Done.", listOf(act("flashlight")))

        // Open system settings.
        Regex("""^(?:open )?(wifi|bluetooth|display|sound|battery|location|nfc|airplane|apps|accessibility|storage|language|date) settings$""", RegexOption.IGNORE_CASE)
            .find(raw2)?.let { m ->
                return AgentReply("Opening settings.", listOf(act("open_settings", args = buildJsonObject { put("page", m.groupValues[1].lowercase()) })))
            }

        // Open the camera.
        if (Regex("""^(?:open |take a )?(?:camera|photo|picture|selfie)$""", RegexOption.IGNORE_CASE).matches(raw2))
            // "take a selfie" and a bare "camera" both open the camera, with no args.
            return AgentReply("Opening the camera.", listOf(act("open_camera")))

        // Add a calendar event.
        Regex("""^(?:add (?:an? )?)?(?:event|meeting|calendar event) (.+)$""", RegexOption.IGNORE_CASE).find(raw2)?.let { m ->
            return AgentReply("Preparing the event.", listOf(act("add_event", args = buildJsonObject { put("title", m.groupValues[1]) })))
        }

        // Add a todo.
        Regex("""^(?:add (?:a )?)?(?:todo|to-do|task)(?: to| that|:)? (.+)$""").find(text)?.let { m ->
            return AgentReply("Added to your to-do list.", listOf(act("add_todo", args = buildJsonObject { put("text", m.groupValues[1]) })))
        }

        // Remember a note (saved as a todo).
        Regex("""^(?:remind me to|remember to|remember that|note to self|note) (.+)$""").find(text)?.let { m ->
            return AgentReply("Noted.", listOf(act("add_todo", args = buildJsonObject { put("text", m.groupValues[1]) })))
        }

        // Set a context mode, only when one by that name exists.
        Regex("""^(?:start |turn on |activate |switch to )?(\w+) mode$""").find(text)?.let { m ->
            val found = Modes.all()?.firstOrNull { it.name.equals(m.groupValues[1], true) }
            // Modes.all() is called with a safe call, so a null result gives no match. The name is
            // compared ignoring case, so "study mode" matches a mode named "Study", and a name not
            // found falls through.
            if (found != null) return AgentReply("Turning on ${m.groupValues[1]} mode.", listOf(act("set_mode", args = buildJsonObject {
                // The name sent is the typed lowercase word, not the stored mode's own casing.
                put("name", m.groupValues[1])
            })))
        }
        // Any single word before "mode" counts, so "stop focus mode" ends the mode without
        // checking that the name exists.
        if (Regex("""^(?:end|stop|turn off|exit|cancel) (?:the |my )?(?:\w+ )?mode$""").matches(text))
            // This end_mode action carries no name.
            return AgentReply("Ending the mode.", listOf(act("end_mode")))

        // The agent operates the screen. Needs a "do"/"screen" prefix so it
        // never swallows questions, and always asks for confirmation.
        Regex("""^(?:do|screen|control|on screen)[: ] ?(.+)$""").find(text)?.let { m ->
            if (Regex("""^screen ?time(?: today)?$""").matches(text)) return@let
            // The text must start with "do", "screen", "control" or "on screen" plus a colon or
            // space. "screen time" is skipped so it reaches the screen time report below, and
            // confirm is always true here.
            return AgentReply("I can do that by operating the screen for you.", listOf(act(
                "screen_task", confirm = true,
                args = buildJsonObject { put("goal", m.groupValues[1]) })))
        }

        // Set a screen-time limit, confirmed.
        Regex("""^limit (.+?) (?:to )?(\d+) ?(min\w*|h\w*|m) ?(?:a day|per day|daily)?$""").find(text)?.let { m ->
            val mins = minutes(m.groupValues[2].toInt(), m.groupValues[3])
            // "limit instagram to 1 hour a day" gives the label "instagram" and 60 minutes. The
            // open-count limit earlier took the forms with no unit.
            return AgentReply("I can limit ${m.groupValues[1]} to $mins minutes a day.", listOf(act(
                "set_time_limit",
                true,
                buildJsonObject {
                    // The label is lowercase, because this block matches `text`.
                    put("label", m.groupValues[1]); put("minutes", mins)
                })))
        }

        // Screen time report.
        if (Regex("""^(?:how much )?(?:screen ?time|phone time|usage)(?: today)?$|^how long (?:have i been|was i) on my phone.*""").matches(text))
            // "usage" alone and "how long have i been on my phone today" both ask for the report.
            return AgentReply("Let me check.", listOf(act("screen_time")))

        // Open an app.
        Regex("""^(?:open|launch) (.+)$""").find(text)?.let { m ->
            return AgentReply("I can open ${m.groupValues[1]}.", listOf(act("open_app", true, buildJsonObject {
                // This catch-all comes last, so "open X" reaches it only when no earlier rule,
                // such as daily, settings, camera or the screen names, took the text. It passes
                // true as confirm.
                put("label", m.groupValues[1])
            })))
        }

        // Null means no rule matched.
        return null
    }

    /** Converts a count to minutes when the unit is hours: "25" + "h" to 1500. */
    private fun minutes(n: Int, unit: String?) = if (unit?.startsWith("h") == true) n * 60 else n

    /**
     * The parameter order differs from AgentAction's, which takes (tool, args, confirm).
     * Positional calls such as act("lock_app", true, …) rely on confirm being second.
     */
    private fun act(tool: String, confirm: Boolean = false, args: JsonObject = buildJsonObject { }) =
        AgentAction(tool, args, confirm)

    /** A pc_command action carrying the PC action name and its parameters. */
    private fun parsePc(tool: String, argsPairs: Array<Pair<String, String>>, confirm: Boolean, reply: String): AgentReply {
        // The PC action name and its params are wrapped inside one pc_command action.
        val args = buildJsonObject {
            put("action", tool)
            // Every param value is a string. arrayOf("command" to "playpause") becomes params
            // {"command": "playpause"}, and an empty array gives {}.
            put("params", buildJsonObject { argsPairs.forEach { put(it.first, it.second) } })
        }
        // confirm passes straight through, so only the sleep and shutdown callers ask for
        // confirmation.
        return AgentReply(reply, listOf(act("pc_command", confirm, args)))
    }
}
