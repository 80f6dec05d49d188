/* Stand-in for Amplify's PromptViewEvent (see prompt.DefaultLayoutPromptView). */
package com.github.stkent.amplify.tracking;

import com.github.stkent.amplify.tracking.interfaces.IEvent;

/**
 * Prompt view events, each keyed by its constant's name.
 */
public enum PromptViewEvent implements IEvent {
    PROMPT_SHOWN, USER_GAVE_POSITIVE_FEEDBACK, USER_GAVE_CRITICAL_FEEDBACK, USER_AGREED_TO_GIVE_FEEDBACK,
    USER_DECLINED_TO_GIVE_FEEDBACK, THANKS_SHOWN, PROMPT_DISMISSED;

    @Override
    public String getTrackingKey() {
        return name();
    }
}
