/*
 * Handler callback that passes every Message to OnDevice.handleReply and returns its boolean,
 * which tells the Handler whether the message counts as handled.
 */
package fun.harshit.studylauncher.brain;

import android.os.Handler;

public final class MessageHandlerCallback implements Handler.Callback {
    
    @Override
    public final boolean handleMessage(final android.os.Message message) {
        return 
            OnDevice.handleReply(message);
    }
}
