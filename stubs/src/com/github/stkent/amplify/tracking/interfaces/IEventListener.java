/* Stand-in for Amplify's IEventListener (see prompt.DefaultLayoutPromptView). */
package com.github.stkent.amplify.tracking.interfaces;

public interface IEventListener {
    void notifyEventTriggered(IEvent event);
}
