package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.FeedRepo

suspend fun addNotifyAction(feed: FeedRepo, name: String, say: (String) -> Unit) {
        val s = feed.state
        // With no notify list yet, start from the trusted channels
        val current = if (s.notify.isEmpty())
            s.trusted else s.notify
        // distinct keeps the first occurrence and its order, so re-adding a listed name saves an
        // unchanged list.
        val next = (current + name).distinct()
        try {
            feed.savePrefs(s.trusted, s.interests, next)
            say("You'll be notified when $name uploads.")
        } catch (e: Throwable) {
            say("Couldn't save: ${e.message}")
        }
    }
