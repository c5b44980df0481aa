/*
 * Holds the shared chat inputs (ChatState, g0.u_2, Context, h5.A_2, List and W4.c_2) for one of
 * two AgentUiKt calls run by invoke(obj). The two constructors take the same types, with only
 * ChatState and g0.u_2 swapped, and that order alone sets the selector: ChatState first gives 0
 * and onImeSend, g0.u_2 first gives 1 and buildMessageList. The object passed to invoke is cast to
 * H.f0_2 for selector 0 and to A.y_2 otherwise, so the caller must pass the matching type.
 */
package fun.harshit.studylauncher.ui;

import H.f0_2;

import android.content.Context;

import java.util.List;

public final class ChatLambda implements W4.c_2 {
    // picks the call made by invoke()
    public final int selector;
    public final ChatState chatState;
    public final g0.u_2 controller;
    public final Context main;
    public final h5.A_2 isLoading;
    public final List settings;
    public final W4.c_2 messages;

    public ChatLambda(ChatState chatState, g0.u_2 controller, Context main, h5.A_2 isLoading, List settings, W4.c_2 messages) {
        this.selector = 0;
        this.chatState = chatState;
        this.controller = controller;
        this.main = main;
        this.isLoading = isLoading;
        this.settings = settings;
        this.messages = messages;
    }

    public ChatLambda(g0.u_2 controller, ChatState chatState, Context main, h5.A_2 isLoading, List settings, W4.c_2 messages) {
        this.selector = 1;
        this.controller = controller;
        this.chatState = chatState;
        this.main = main;
        this.isLoading = isLoading;
        this.settings = settings;
        this.messages = messages;
    }

    @Override // W4.c_2
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return AgentUiKt.onImeSend(this.chatState, this.controller, this.main, this.isLoading, this.settings, this.messages, (f0_2) obj);
            default:
                // buildMessageList takes the controller before the chat state, the same order as
                // the constructor that selects it.
                return AgentUiKt.buildMessageList(this.controller, this.chatState, this.main, this.isLoading, this.settings, this.messages, (A.y_2) obj);
        }
    }
}
