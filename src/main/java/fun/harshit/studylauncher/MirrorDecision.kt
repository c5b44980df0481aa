package `fun`.harshit.studylauncher

/** What [MirrorPolicy.decide] allows for one notification, with the clause that decided it. */
data class MirrorDecision(val mirror: Boolean, val replyable: Boolean, val reason: String)
