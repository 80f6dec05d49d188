/* Stand-in for Amplify's IEvent (see prompt.DefaultLayoutPromptView). */
package com.github.stkent.amplify.tracking.interfaces;

public interface IEvent {
    String getTrackingKey();
}
