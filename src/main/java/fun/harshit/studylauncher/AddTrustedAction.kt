package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.FeedRepo

suspend fun addTrustedAction(feed: FeedRepo, name: String, say: (String) -> Unit) {
        val s = feed.state
        try {
            val next = (s.trusted + name).distinct()
            // Only the trusted list changes; distinct stops a repeated name being stored twice.
            feed.savePrefs(next, s.interests, s.notify)
            say("$name is now a trusted interview-prep channel.")
        } catch (e: Throwable) {
            say("Couldn't save: ${e.message}")
        }
    }
