/*
 * Holds a controller, context, chat text and chat state. A no-argument invoke() passes all four,
 * in that order, to openInClaude or openInChatGpt and returns whatever that call returns.
 */
package fun.harshit.studylauncher.ui;

import android.content.Context;

/**
 * No-arg runner that hands the captured chat text to one of two chat actions.
 */
public final class AgentChatRunner implements W4.a_2 {
    public final g0.u_2 controller;
    public final Context context;
    public final String text;
    public final ChatState chatState;
    public final int variant;

    public AgentChatRunner(g0.u_2 controller, Context context, String text, ChatState chatState, int variant) {
        this.variant = variant;
        this.controller = controller;
        this.context = context;
        this.text = text;
        this.chatState = chatState;
    }

    @Override
    public final Object invoke() {
        // Only variant 0 selects openInClaude. Every other value, including negatives, falls
        // through to openInChatGpt.
        switch (variant) {
            case 0:
                return AgentUiKt$AiChat$MessageList$1$1$7$1.openInClaude(controller, context, text, chatState);
            default:
                return AgentUiKt$AiChat$MessageList$1$1$7$1.openInChatGpt(controller, context, text, chatState);
        }
    }
}
