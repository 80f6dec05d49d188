/*
 * Stand-in for Amplify's tracker (see prompt.DefaultLayoutPromptView). No prompt rules are set in
 * this app, so a prompt is ready the first time it is offered and is not shown again afterwards.
 */
package com.github.stkent.amplify.tracking;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public class Amplify {
    private static final Amplify INSTANCE = new Amplify();
    private boolean shown;

    public static Amplify getSharedInstance() {
        return INSTANCE;
    }

    public void promptIfReady(DefaultLayoutPromptView promptView) {
        if (!shown) {
            shown = true;
            promptView.queryUserOpinion(false);
        }
    }
}
