/*
 * Routes one incoming value to a ChatState handler picked by the fixed index: indexes 0 and 1 read
 * it as a Boolean switch state, and every other index reads it as text.
 */
package fun.harshit.studylauncher.ui;

public final class AgentToggleCallback implements W4.c_2 {
    // Selects which call this shared lambda instance makes.
    public final int index;
    public final ChatState chat;

    public AgentToggleCallback(ChatState chat, int index) {
        this.index = index;
        this.chat = chat;
    }

    @Override
    public final Object invoke(Object value) {
        switch (index) {
            case 0:
                {
                    boolean enabled = (Boolean) value;
                    return AgentUiKt.onScreenSwitch(chat, enabled);
                }
            case 1:
                {
                    boolean enabled = (Boolean) value;
                    return AgentUiKt.onSpeakSwitch(chat, enabled);
                }
            // Every index from 2 up, and any negative one, lands here, so the value must be a
            // String or the cast throws ClassCastException.
            default:
                return AgentUiKt.onInputChange(chat, (String) value);
        }
    }
}
