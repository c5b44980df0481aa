/*
 * Bundles a host, a chat state and a snackbar into one no-argument action, and invoke forwards all
 * three to one of two AgentUiKt handlers picked by the fixed index.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.core.ds.DsSnack;

public final class AgentActionThunk implements W4.a_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final g0.u_2 host;
    public final ChatState chat;
    public final DsSnack snack;

    public AgentActionThunk(g0.u_2 host, ChatState chat, DsSnack snack, int index) {
        this.index = index;
        this.host = host;
        this.chat = chat;
        this.snack = snack;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return AgentUiKt.onNewChatFromMenu(host, chat, snack);
            // Index 1 and every other value except 0 reach onNewChatFromSheet, including negative
            // ones.
            default:
                return AgentUiKt.onNewChatFromSheet(host, chat, snack);
        }
    }
}
