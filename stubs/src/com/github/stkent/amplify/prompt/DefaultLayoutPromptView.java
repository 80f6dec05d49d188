/*
 * Stand-in for Amplify's DefaultLayoutPromptView (com.github.stkent:amplify, not served here): a
 * review prompt asking the user's opinion, then a rating or feedback question, then thanks. Each
 * step and the dismissal are told to the prompt event listeners.
 */
package com.github.stkent.amplify.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;

import java.util.ArrayList;
import java.util.List;

public class DefaultLayoutPromptView extends FrameLayout {

    private final List<IEventListener> listeners = new ArrayList<>();
    private DefaultLayoutPromptViewConfig config = new DefaultLayoutPromptViewConfig.Builder().build();
    private final TextView title;
    private final Button positive;
    private final Button negative;

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        title = new TextView(context);
        positive = new Button(context);
        negative = new Button(context);
        layout.addView(title);
        layout.addView(positive);
        layout.addView(negative);
        addView(layout);
        setVisibility(GONE);
    }

    public void addPromptEventListener(IEventListener listener) {
        listeners.add(listener);
    }

    public void applyConfig(DefaultLayoutPromptViewConfig config) {
        this.config = config;
    }

    private void notifyEvent(IEvent event) {
        for (IEventListener listener : new ArrayList<>(listeners)) listener.notifyEventTriggered(event);
    }

    private void ask(String question, String yes, String no, Runnable onYes, Runnable onNo) {
        title.setText(question);
        positive.setText(yes);
        negative.setText(no);
        positive.setOnClickListener(v -> onYes.run());
        negative.setOnClickListener(v -> onNo.run());
        setVisibility(VISIBLE);
    }

    public void queryUserOpinion(boolean triggeredByConfigChange) {
        if (!triggeredByConfigChange) notifyEvent(PromptViewEvent.PROMPT_SHOWN);
        ask(config.userOpinionQuestionTitle, config.userOpinionQuestionPositiveButtonLabel,
                config.userOpinionQuestionNegativeButtonLabel,
                () -> {
                    notifyEvent(PromptViewEvent.USER_GAVE_POSITIVE_FEEDBACK);
                    // Declining this second question only dismisses the prompt here, whereas the
                    // library first reports a separate decline event.
                    ask(config.positiveFeedbackQuestionTitle, config.positiveFeedbackQuestionPositiveButtonLabel,
                            config.positiveFeedbackQuestionNegativeButtonLabel,
                            () -> agreed(), () -> dismiss(false));
                },
                () -> {
                    notifyEvent(PromptViewEvent.USER_GAVE_CRITICAL_FEEDBACK);
                    ask(config.criticalFeedbackQuestionTitle, config.criticalFeedbackQuestionPositiveButtonLabel,
                            config.criticalFeedbackQuestionNegativeButtonLabel,
                            () -> agreed(), () -> dismiss(false));
                });
    }

    private void agreed() {
        notifyEvent(PromptViewEvent.USER_AGREED_TO_GIVE_FEEDBACK);
        notifyEvent(PromptViewEvent.THANKS_SHOWN);
        // The thanks text is fixed in this stub, whereas the library's config supplies its own
        // thanks title and subtitle.
        title.setText("Thanks!");
        positive.setVisibility(GONE);
        negative.setVisibility(GONE);
        postDelayed(() -> dismiss(false), config.thanksDisplayTimeMs == null ? 0 : config.thanksDisplayTimeMs);
    }

    public void dismiss(boolean triggeredByConfigChange) {
        if (!triggeredByConfigChange) notifyEvent(PromptViewEvent.PROMPT_DISMISSED);
        setVisibility(GONE);
    }
}
