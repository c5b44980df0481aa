/*
 * Wraps a chat state in a no-argument callback; its kind code picks one of four handlers, each
 * given only the state.
 */
package fun.harshit.studylauncher.ui;

import functions.NoArgFunction;

/** Binds a {@link ChatState} to a no-arg callback. */
public final class ChatStateAction implements NoArgFunction {

    public final int kind;
    public final ChatState state;

    public ChatStateAction(ChatState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Codes 0, 1 and 2 map to send, clear and speak toggle. Any other code ends at
        // onScreenToggle.
        switch (kind) {
            case 0:
                return AgentUiKt$AiChat$Composer$1$1.onSend(state);
            case 1:
                return AgentUiKt$AiChat$Composer$1$1.onClear(state);
            case 2:
                return AgentUiKt.onSpeakToggle(state);
            default:
                return AgentUiKt.onScreenToggle(state);
        }
    }
}
