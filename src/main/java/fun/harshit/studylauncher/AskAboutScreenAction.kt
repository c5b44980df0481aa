package `fun`.harshit.studylauncher

suspend fun askAboutScreenAction(say: (String) -> Unit, label: String, screen: String) {
        val prompt = "This is the visible text of my phone screen in $label" +
            ". In 3 short bullets, say what it is and anything I should act on:\n" +
            screen
        // Exceptions from ask are not caught here; they reach the caller.
        val r = ServerBrain.ask(prompt)
        say(r.text)
    }
