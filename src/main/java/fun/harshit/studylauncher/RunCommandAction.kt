package `fun`.harshit.studylauncher

import `fun`.harshit.studylauncher.data.AppRepo

suspend fun runCommandAction(cmd: String, say: (String) -> Unit, svc: FocusGuardService) {
        val reply = LocalIntents.parse(cmd)
        if (reply == null) {
            say("I didn't understand \"$cmd\".")
            return
        }
        val s = reply.actions.map { AgentActions.runAny(svc, it, AppRepo.cache, { }) }
            .joinToString("\n")
        // When the actions produce only blank output, the parsed reply's own text is shown.
        say(if (s.isBlank()) reply.text else s)
    }
